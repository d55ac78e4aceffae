/*
 * Stand-in for com.jhlabs.map.MapMath (the served javaproj 1.0 has no bearing method): only the
 * member that this app calls, written from its callers.
 */
package com.jhlabs.map;

public class MapMath {

    /**
     * Initial great-circle bearing from the first point to the second, all in degrees; the result
     * lies in [0, 360), clockwise from north.
     */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360.0) % 360.0;
    }
}
