/*
 * A screen that only inflates the activity_help_marker_system layout when it is created and holds
 * no state or behaviour of its own.
 */
package com.velreza.android.acres;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class HelpMarkersSystem extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_marker_system);

    }
 }
