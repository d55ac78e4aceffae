/*
 * Stand-in for the colour-picker library (not served): only the wheel type that the app names.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
