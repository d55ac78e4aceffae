/*
 * Checks PolylineCompare on two-point polylines made through a GoogleMap: lines that share an end
 * must be reported as touching and merged into the points B, A, A, C in the first line's colour,
 * and lines whose ends lie apart must give no touch and no points.
 */
package com.velreza.android.acres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolylineCompareTest {
    private static final LatLng A = new LatLng(44.0, -110.0);
    private static final LatLng B = new LatLng(44.001, -110.0);
    private static final LatLng C = new LatLng(44.0, -110.001);
    private final GoogleMap map = new GoogleMap();

    private Polyline line(int color, LatLng... points) {
        return map.addPolyline(new PolylineOptions().color(color).width(4f).addAll(Arrays.asList(points)));
    }

    /**
     * Turns a point order into letters so it can be asserted as one string. Exact comparison works
     * because every point is one of the constants, and any point that matches neither B's latitude
     * nor C's longitude reads as A.
     */
    private static String names(List<LatLng> points) {
        StringBuilder names = new StringBuilder();
        for (LatLng point : points) {
            names.append(point.latitude == B.latitude ? "B" : point.longitude == C.longitude ? "C" : "A");
        }
        return names.toString();
    }

    @Test
    public void eachTouchingEndPairJoinsIntoOneLine() {
        // Every pair shares A, with B at the first line's other end and C at the second's, so each
        // join reads BAAC whichever way round each line was drawn, with A kept twice.
        Polyline[][] pairs = {
                {line(1, A, B), line(2, A, C)},  // start to start
                {line(1, A, B), line(2, C, A)},  // start to end
                {line(1, B, A), line(2, A, C)},  // end to start
                {line(1, B, A), line(2, C, A)}}; // end to end
        for (Polyline[] pair : pairs) {
            PolylineCompare compare = new PolylineCompare(pair[0], pair[1], 1.0);
            assertTrue(compare.getDoPolylinesTouch());
            assertEquals("BAAC", names(compare.getPolylineOptions().getPoints()));
            // Colour 1 is the first line's, not the second line's 2.
            assertEquals(1, compare.getPolylineOptions().getColor());
        }
    }

    @Test
    public void endsFartherThanTheToleranceDoNotTouch() {
        // The nearest ends, A and C, lie about 80 m apart, since 0.001° of longitude at latitude
        // 44° is about 80 m.
        PolylineCompare compare = new PolylineCompare(line(1, A, B), line(2, C, new LatLng(43.9, -110.1)), 50.0);
        assertFalse(compare.getDoPolylinesTouch());
        assertTrue(compare.getPolylineOptions().getPoints().isEmpty());
    }
}
