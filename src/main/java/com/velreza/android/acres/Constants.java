/*
 * Integer and enum codes for collection, edit, marker and display modes, plus helpers that map
 * integers to display enums and step through them cyclically. The helpers read the instance arrays
 * display_bearings and dispLocVals, so they need a Constants object even though the int codes are
 * static.
 */
package com.velreza.android.acres;

public class Constants {

    public DISPLAY_BEARING[] display_bearings = DISPLAY_BEARING.values();

    public static final int POLYEDIT_SEL_POLY = 0; // 0 so can be used for array index
    public static final int POLYEDIT_HAS_HOLES = 1; // 1
    public static final int POLYEDIT_ADD_HOLES = 2; // 2
    public static final int POLYEDIT_NONE = 99;


    /**
     * These int codes equal the ordinals of COLLECTIONS_MODE below, and formatLength compares
     * against COLLECTION_MODE_POLYGON.
     */
    public static final int COLLECTION_MODE_NONE = 0;
    public static final int COLLECTION_MODE_POLYGON=1;
    public static final int COLLECTION_MODE_POLYLINE=2;
    public static final int COLLECTION_MODE_POINT=3;


    public DISPLAY_LOCATION[] dispLocVals = DISPLAY_LOCATION.values();

    public DISPLAY_LOCATION getNextDisLoc(DISPLAY_LOCATION current) {
        // Wraps forward, so DISPLAY_LOC_DDMMSS is followed by DISPLAY_LOC_UTM.
        return dispLocVals[(current.ordinal() + 1) % dispLocVals.length];
    }

    public enum DISPLAY_BEARING {
        DISPLAY_BEARING_DEG,
        DISPLAY_BEARING_COMPASS,
        DISPLAY_BEARING_GONS
    }

    public DISPLAY_BEARING getDisplayBearingfromInt(int displayvalue) {
        // The modulo folds any non-negative value onto the three styles: 4 % 3 = 1 gives
        // DISPLAY_BEARING_COMPASS.
        return display_bearings[displayvalue % display_bearings.length];
    }

    public DISPLAY_LOCATION getDisplayLocationfromInt(int dispLocVal) {
        return dispLocVals[dispLocVal % dispLocVals.length];
    }

    public DISPLAY_BEARING getNextDisplayBearing(DISPLAY_BEARING disbear) {
        return display_bearings[(disbear.ordinal() + 1) % display_bearings.length];
    }


    public enum DISPLAY_LOCATION {
        DISPLAY_LOC_UTM,
        DISPLAY_LOC_DD,
        DISPLAY_LOC_MM,
        DISPLAY_LOC_DDMMSS

    }

    public DISPLAY_LOCATION getPrevDisLoc(DISPLAY_LOCATION current) {
        // Java's remainder keeps the sign, so ordinal 0 gives -1 and the branch below wraps to the
        // last value, DISPLAY_LOC_DDMMSS.
        int pos = (current.ordinal() - 1)  % dispLocVals.length;
        if (pos < 0) {
            return dispLocVals[dispLocVals.length - 1];
        } else {
            return dispLocVals[pos];
        }
    }

    public enum UTM_HEMISPHERE {
        UTM_HEMI_NORTH,
        UTM_HEMI_SOUTH
    }

    public enum COLLECTIONS_MODE {
        COLLECTION_MODE_NONE,
        COLLECTION_MODE_POLYGON,
        COLLECTION_MODE_POLYLINE,
        COLLECTION_MODE_POINT
    }

    public enum POLYGON_EDIT_MODE {
        POLYGON_EDIT_MODE_NONE,
        POLYGON_EDIT_MODE_HIDE,
        POLYGON_EDIT_MODE_STB,
        POLYGON_EDIT_MODE_COPY,
        POLYGON_EDIT_MODE_MOVE,
        POLYGON_EDIT_MODE_DELETE,
        POLYGON_EDIT_MODE_COLOR,
        POLYGON_EDIT_MODE_RENAME,
        POLYGON_EDIT_MODE_VERTEX,
        POLYGON_EDIT_MODE_ADDHOLE,
        POLYGON_EDIT_MODE_REPORT
    }

    public enum POLYLINE_EDIT_MODE {
        // Polyline Edit Mode - used generally for polylines
        POLYLINE_EDIT_MODE_NONE, //  0x00
        POLYLINE_EDIT_MODE_CLOSE, // 0x01
        POLYLINE_EDIT_MODE_JOIN, // 0x02
        POLYLINE_EDIT_MODE_COPY, // 0x03
        POLYLINE_EDIT_MODE_DELETE, // 0x04
        POLYLINE_EDIT_MODE_COLOR, // 0x05
        POLYLINE_EDIT_MODE_RENAME, // 0x06
        POLYLINE_EDIT_MODE_SPLIT, // 0x07
        POLYLINE_EDIT_MODE_VERTEX // 0x08
    }



    public enum MARKER_EDIT_MODE {
        MARKER_EDIT_MODE_NONE, // 0x00
        MARKER_EDIT_MODE_DELETE, // 0x01
        MARKER_EDIT_MODE_RENAME // 0x02
    }

    public enum MARKER_TYPE {
        MARKER_TYPE_POB, // 0
        MARKER_TYPE_CONTROL, // 1
        MARKER_TYPE_CLOSE, // 2
        MARKER_TYPE_NODE // 3
    }




}
