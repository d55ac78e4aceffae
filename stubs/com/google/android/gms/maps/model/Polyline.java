/*
 * Stand-in for the Google Maps API (play-services-maps is not served): a polyline that is drawn
 * nowhere, with its own copy of the points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    public Polyline(List<LatLng> points, int color, float width) {
        mPoints = new ArrayList<>(points);
        mColor = color;
        mWidth = width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    /**
     * Nothing is drawn, so there is nothing to take off the map.
     */
    public void remove() {
    }
}
