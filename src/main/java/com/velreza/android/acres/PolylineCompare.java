package com.velreza.android.acres;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether an end of one polyline lies within a tolerance, in meters, of an end of another,
 * and builds the joined points.
 */
public class PolylineCompare {
    private boolean m_doPolylinesTouch;
    private double mFuzzyTolerance;
    /**
     * Stays as empty default options when no ends touch.
     */
    private PolylineOptions mPolylineOptions = new PolylineOptions();

    /**
     * Compares two Polylines to determine if they touch
     *
     * @param polyWorking        Polyline to be checked for touching polyWKS
     * @param polyWKS            Polyline poly
     * @param fuzzyTolerance     Tolerance to use when evaluating conditions
     */
    public PolylineCompare(Polyline polyWorking, Polyline polyWKS, double fuzzyTolerance) {
        // All comparison work happens in this constructor, so a later setFuzzyTolerance changes no
        // stored result. Both polylines need at least one point, or get(0) throws.
        List<LatLng> latLngsW = polyWorking.getPoints();
        List<LatLng> latLngsWKS = polyWKS.getPoints();
        /**
         * used by distanceBetween, results index 0 holds the distance
         */
        float[] distResults = new float[2];
        mFuzzyTolerance = fuzzyTolerance;
        List<LatLng> latLngs = new ArrayList<>();

        /*
        condition 1) If the start point of polyWorking and the start point of polyWKS are within the fuzzy tolerance
         */
        int cntTouchPoints = 0;
        // distanceBetween writes meters into index 0, and the array is reused for all four checks;
        // a distance equal to the tolerance does not count as touching.
        Location.distanceBetween(latLngsW.get(0).latitude, latLngsW.get(0).longitude, latLngsWKS.get(0).latitude, latLngsWKS.get(0).longitude, distResults);
        if (distResults[0] < mFuzzyTolerance) {
            m_doPolylinesTouch = true;
            cntTouchPoints++;
            // Only the first matching condition builds points, so the order 1 to 4 decides the
            // join; later matches only raise the count and set the flag.
            if (cntTouchPoints == 1) {
                // add poly_working
                for (int w = (polyWorking.getPoints().size() - 1); w > -1; w--) {
                    latLngs.add(polyWorking.getPoints().get(w));
                }
                // add polyWKS
                for (int w = 0; w < polyWKS.getPoints().size(); w++) {
                    latLngs.add(polyWKS.getPoints().get(w));
                }
            }
        } // End of 1)

        /*
        condition 2) If the start point of polyWorking and the end point of polyWKS are within the fuzzy tolerance
         */
        Location.distanceBetween(latLngsW.get(0).latitude, latLngsW.get(0).longitude, latLngsWKS.get(latLngsWKS.size() - 1).latitude, latLngsWKS.get(latLngsWKS.size() - 1).longitude, distResults);
        if (distResults[0] < mFuzzyTolerance) {
            m_doPolylinesTouch = true;
            cntTouchPoints++;
            if (cntTouchPoints == 1) {
                // Start meets end: both lists are reversed, so the joined line runs from working's
                // end to WKS's start.
                for (int w = (polyWorking.getPoints().size() - 1); w > -1; w--) {
                    latLngs.add(polyWorking.getPoints().get(w));
                }
                // add polyWKS
                for (int w = (polyWKS.getPoints().size() - 1); w > -1; w--) {
                    latLngs.add(polyWKS.getPoints().get(w));
                }
            }
        } // End of 2)

        /*
        condition 3) If the end point of polyWorking and the start point of polyWKS are within the fuzzy tolerance
         */
        Location.distanceBetween(latLngsW.get(latLngsW.size() - 1).latitude, latLngsW.get(latLngsW.size() - 1).longitude, latLngsWKS.get(0).latitude, latLngsWKS.get(0).longitude, distResults);
        if (distResults[0] < mFuzzyTolerance) {
            m_doPolylinesTouch = true;
            cntTouchPoints++;
            if (cntTouchPoints == 1) {
                // add poly_working
                for (int w = 0; w < polyWorking.getPoints().size(); w++) {
                    latLngs.add(polyWorking.getPoints().get(w));
                }
                // add polyWKS
                for (int w = 0; w < polyWKS.getPoints().size(); w++) {
                    latLngs.add(polyWKS.getPoints().get(w));
                }
            }
        } // End of 3)


        /*
        condition 4) If the end point of polyWorking and the end point of polyWKS are within the fuzzy tolerance
         */
        Location.distanceBetween(latLngsW.get(latLngsW.size() - 1).latitude, latLngsW.get(latLngsW.size() - 1).longitude, latLngsWKS.get(latLngsWKS.size() - 1).latitude, latLngsWKS.get(latLngsWKS.size() - 1).longitude, distResults);
        if (distResults[0] < mFuzzyTolerance) {
            m_doPolylinesTouch = true;
            cntTouchPoints++;
            if (cntTouchPoints == 1) {
                // add poly_working
                for (int w = 0; w < polyWorking.getPoints().size(); w++) {
                    latLngs.add(polyWorking.getPoints().get(w));
                }
                // add polyWKS
                for (int w = (polyWKS.getPoints().size() - 1); w > -1; w--) {
                    latLngs.add(polyWKS.getPoints().get(w));
                }
            }
        } // End 4)

        if (m_doPolylinesTouch && !latLngs.isEmpty()) {
            createPolylineOptionFromPolyline(polyWorking, latLngs);
        }

    }


    /**
     * @param fuzzyTolerance tolerance to use when evaluating conditions
     */
    public void setFuzzyTolerance(double fuzzyTolerance) {
        mFuzzyTolerance = fuzzyTolerance;

    }

    /**
     * @return m_doPolylinesTouch value.
     */
    public boolean getDoPolylinesTouch() {
        return m_doPolylinesTouch;
    }

    /**
     * @return options of the joined polyline.
     */
    public PolylineOptions getPolylineOptions() {
        return mPolylineOptions;
    }

    /**
     * Colour and width come from polyWorking, and the result is made clickable. Points are
     * appended to any already in the options.
     */
    private void createPolylineOptionFromPolyline(Polyline poly, List<LatLng> newLatLngs) {
        mPolylineOptions
                .color(poly.getColor())
                .width(poly.getWidth())
                .addAll(newLatLngs)
                .clickable(true);
    }

}
