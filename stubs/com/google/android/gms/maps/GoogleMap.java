/*
 * Stand-in for the Google Maps API (play-services-maps is not served): it draws nothing and only
 * makes the markers and polylines that it is asked for.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition(), options.getTitle(), options.isVisible());
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options.getPoints(), options.getColor(), options.getWidth());
    }
}
