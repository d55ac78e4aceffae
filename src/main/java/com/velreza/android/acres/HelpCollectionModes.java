/*
 * Activity whose whole screen is the activity_help_collection_entry layout, with no logic beyond
 * the standard lifecycle call.
 */
package com.velreza.android.acres;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class HelpCollectionModes extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_collection_entry);
    }
}
