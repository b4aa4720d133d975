// Stand-in for the QuadFlask colour picker library (com.flask.colorpicker): the listener told
// when a colour is tapped in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
