/*
 * Checks the Constants lookups that step between display modes and map ints to enum values. It
 * covers the wrap from one end of a list to the other, and an int past the end still giving a
 * value. The other case shows that a negative int fails with an array index error.
 */
package com.velreza.android.acres;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstantsTest {
    private final Constants constants = new Constants();

    @Test
    public void displayModeLookupsWrapAtBothEnds() {
        // Stepping forward from DDMMSS wraps to UTM, and stepping back from UTM returns to DDMMSS.
        assertEquals(Constants.DISPLAY_LOCATION.DISPLAY_LOC_UTM,
                constants.getNextDisLoc(Constants.DISPLAY_LOCATION.DISPLAY_LOC_DDMMSS));
        assertEquals(Constants.DISPLAY_LOCATION.DISPLAY_LOC_DDMMSS,
                constants.getPrevDisLoc(Constants.DISPLAY_LOCATION.DISPLAY_LOC_UTM));
        assertEquals(Constants.DISPLAY_LOCATION.DISPLAY_LOC_DD,
                constants.getPrevDisLoc(Constants.DISPLAY_LOCATION.DISPLAY_LOC_MM));
        // Ints beyond the number of values still map to a value here (4 to COMPASS, 5 to DD).
        assertEquals(Constants.DISPLAY_BEARING.DISPLAY_BEARING_COMPASS, constants.getDisplayBearingfromInt(4));
        assertEquals(Constants.DISPLAY_LOCATION.DISPLAY_LOC_DD, constants.getDisplayLocationfromInt(5));
        assertEquals(Constants.DISPLAY_BEARING.DISPLAY_BEARING_DEG,
                constants.getNextDisplayBearing(Constants.DISPLAY_BEARING.DISPLAY_BEARING_GONS));
    }

    /**
     * Negative ints are not guarded; the array lookup throws.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void negativeIntThrows() {
        constants.getDisplayBearingfromInt(-1);
    }
}
