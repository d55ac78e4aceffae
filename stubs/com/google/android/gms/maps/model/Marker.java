/*
 * Stand-in for the Google Maps API (play-services-maps is not served): a marker that is drawn
 * nowhere, with its title, position, visibility and tag.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng mPosition;
    private String mTitle;
    private boolean mVisible;
    private Object mTag;

    public Marker(LatLng position, String title, boolean visible) {
        mPosition = position;
        mTitle = title;
        mVisible = visible;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
