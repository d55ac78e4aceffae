/*
 * Stand-in for com.jhlabs.map.Units (the served javaproj 1.0 has no convertToMeter method): only
 * the member that this app calls, written from its callers.
 */
package com.jhlabs.map;

public class Units {

    private static final double METERS_PER_FOOT = 0.3048;

    /**
     * Metres pass as they are; otherwise the distance is in feet and comes back in metres.
     */
    public static double convertToMeter(double distance, boolean isMeters) {
        return isMeters ? distance : distance * METERS_PER_FOOT;
    }
}
