/*
 * Provides a fixed default map position and a static conversion from an Android Location to a Maps
 * LatLng, with no instance state.
 */
package com.velreza.android.acres;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationHelper {
    public static final String CLASSTAG = LocationHelper.class.getSimpleName();

    /* The default position */
    public final static LatLng OLD_FAITHFUL_YS = new LatLng(
            44.460363889, -110.828219444);

    /**
     * Copies only latitude and longitude, so altitude, accuracy and time on the Location are
     * dropped.
     */
    public static LatLng getGeoPoint(Location loc) {
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    public LocationHelper() {
    }
}
