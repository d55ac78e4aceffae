/*
 * Checks the AreaLengthCalculation helpers directly. These cover bearings between points,
 * point-in-polygon tests, and the text forms of bearings, areas and lengths with their unit
 * switches. They also cover the feet-or-metres rule of pointFromDistanceBearing. A Robolectric
 * application context supplies the string resources the formatters use.
 */
package com.velreza.android.acres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaLengthCalculationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats in compass mode, which is the mode most cases below need.
     */
    private String compass(double bearing) {
        return AreaLengthCalculation.formatBearing(context, bearing, Constants.DISPLAY_BEARING.DISPLAY_BEARING_COMPASS);
    }

    @Test
    public void bearingBetweenTwoPointsAndPointInPolygon() {
        // Bearings run clockwise from north: due east of the origin is 90 and due west is 270.
        assertEquals(90.0, AreaLengthCalculation.calcBearing(new LatLng(0, 0), new LatLng(0, 1)), 1e-9);
        assertEquals(270.0, AreaLengthCalculation.calcBearing(new LatLng(0, 0), new LatLng(0, -1)), 1e-9);
        // A triangle whose bounding box holds points that lie outside it.
        List<LatLng> triangle = Arrays.asList(new LatLng(0, 0), new LatLng(0, 2), new LatLng(2, 0));
        // (0.5, 0.5) lies inside the triangle because 0.5 + 0.5 is less than 2.
        assertTrue(AreaLengthCalculation.IsPointInPolygon(new LatLng(0.5, 0.5), triangle));
        // (1.5, 1.5) is inside the bounding box, but 1.5 + 1.5 = 3 puts it beyond the hypotenuse
        // where lat + lng = 2, so a box check alone would pass it.
        assertFalse(AreaLengthCalculation.IsPointInPolygon(new LatLng(1.5, 1.5), triangle));
        assertFalse(AreaLengthCalculation.IsPointInPolygon(new LatLng(3, 1), triangle));
    }

    @Test
    public void formatBearingCardinalsQuadrantsDegreesAndGons() {
        // An exact cardinal bearing prints the letter alone, followed by zero degrees, minutes and
        // seconds.
        assertEquals("N 0:0:0.00", compass(0));
        assertEquals("E 0:0:0.00", compass(90));
        assertEquals("S 0:0:0.00", compass(180));
        assertEquals("W 0:0:0.00", compass(270));
        // 12.345° gives 12°, then 0.345 × 60 = 20.7 minutes, then 0.7 × 60 = 42 seconds, in the
        // north-east quadrant.
        assertEquals("N 12:20:42.00 E", compass(12.345));
        // 134.5 is 45.5 degrees short of south, measured toward east, so it prints 45:30.
        assertEquals("S 45:30:0.00 E", compass(134.5));
        assertEquals("S 45:0:0.00 W", compass(225));
        // 350 is 10 degrees west of north.
        assertEquals("N 10:0:0.00 W", compass(350));
        assertEquals("12.50 \u00b0", AreaLengthCalculation.formatBearing(context, 12.5,
                Constants.DISPLAY_BEARING.DISPLAY_BEARING_DEG));
        // Gons split a circle into 400, so 90 × 400 / 360 = 100.
        assertEquals("100.00 gon", AreaLengthCalculation.formatBearing(context, 90,
                Constants.DISPLAY_BEARING.DISPLAY_BEARING_GONS));
    }

    @Test
    public void formatAreaSwitchesUnits() {
        // Metric areas stay in square metres up to 10000 and switch to hectares above it: 10001 /
        // 10000 = 1.0001 ha.
        assertEquals("Area: 10000.00 sq m", AreaLengthCalculation.formatArea(context, 10000, true));
        assertEquals("Area: 1.0001 ha", AreaLengthCalculation.formatArea(context, 10001, true));
        // 4046.85642 sq m equals 43560 sq ft and is still shown in square feet, while 5000 sq m
        // already shows as 1.2355 acres, so the switch to acres lies between them.
        assertEquals("Area: 43560.00 sq ft", AreaLengthCalculation.formatArea(context, 4046.85642, false));
        assertEquals("Area: 1.2355 acres", AreaLengthCalculation.formatArea(context, 5000, false));
        // 2.6e6 sq m divided by about 2.59e6 sq m per square mile gives 1.0039.
        assertEquals("Area: 1.0039 sq mi", AreaLengthCalculation.formatArea(context, 2.6e6, false));
    }

    @Test
    public void formatLengthSwitchesUnitsAndPrefix() {
        int polygon = Constants.COLLECTION_MODE_POLYGON;
        int polyline = Constants.COLLECTION_MODE_POLYLINE;
        // Polygons get the "Per:" prefix and polylines "Len:". 1000 m stays in metres, while 2000
        // m shows as 2.0000 km.
        assertEquals("Per: 1000.0 m", AreaLengthCalculation.formatLength(context, 1000, true, polygon, true));
        assertEquals("Len: 2.0000 km", AreaLengthCalculation.formatLength(context, 2000, true, polyline, true));
        // With the prefix flag false, no label is written. 1609 m × 3.28084 gives 5278.9 ft.
        assertEquals("5278.9 ft", AreaLengthCalculation.formatLength(context, 1609, false, polygon, false));
        assertEquals("Len: 1.2427 mi", AreaLengthCalculation.formatLength(context, 2000, false, polyline, true));
        // A single point has no leg, so the length string is empty.
        assertEquals("", AreaLengthCalculation.calcLengthString(context,
                Collections.singletonList(new LatLng(1, 1)), true, true, polyline));
    }

    @Test
    public void pointFromDistanceBearingTakesFeetUnlessMetres() {
        LatLng start = LocationHelper.OLD_FAITHFUL_YS;
        // 1000 ft equals 304.8 m, so both calls must reach the same point, and the bearing
        // measured back from the start is the 30° given.
        LatLng inFeet = AreaLengthCalculation.pointFromDistanceBearing(start, 1000, 30, false);
        LatLng inMetres = AreaLengthCalculation.pointFromDistanceBearing(start, 304.8, 30, true);
        assertEquals(inMetres.latitude, inFeet.latitude, 1e-12);
        assertEquals(inMetres.longitude, inFeet.longitude, 1e-12);
        assertEquals(30.0, AreaLengthCalculation.calcBearing(start, inMetres), 1e-6);
    }
}
