/*
 * Stand-in for the colour-picker library (not served): told of each colour that is entered.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
