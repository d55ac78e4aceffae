/*
 * Stand-in for the Google Maps API (play-services-maps is not served): what a new polyline is made
 * from.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private int mColor = 0xFF000000;
    private float mWidth = 10.0f;

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    /**
     * Nothing is drawn, so nothing is clicked: accepted and changes nothing.
     */
    public PolylineOptions clickable(boolean clickable) {
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
