/*
 * Stand-in for the Google Maps API (play-services-maps is not served): what a new marker is made
 * from.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;
    private boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
