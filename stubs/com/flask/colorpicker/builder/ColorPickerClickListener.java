// Stand-in for the QuadFlask colour picker library (com.flask.colorpicker): the positive button's
// listener of ColorPickerDialogBuilder.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    /**
     * selectedColor is the colour chosen in the dialog; allColors are all the colours it offered.
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
