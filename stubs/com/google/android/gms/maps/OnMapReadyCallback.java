/*
 * Stand-in for the Google Maps API (play-services-maps is not served): the callback that hands
 * over the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
