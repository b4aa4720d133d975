// Stand-in for the QuadFlask colour picker library (com.flask.colorpicker): a row of colour
// swatches, one of which is selected, instead of a colour wheel.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of density swatches of fully saturated hues spread evenly around the colour circle (hue 0
 * is pure red). Tapping a swatch selects its colour and tells the OnColorSelectedListener.
 */
public class ColorPickerView extends LinearLayout {

    /**
     * Kinds of wheel; this stand-in draws every kind as the same row of swatches.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] allColors;
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        setOrientation(HORIZONTAL);
        selectedColor = initialColor;
        allColors = new Integer[density];
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            allColors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = allColors[indexOfChild(v)];
                    showSelection();
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(selectedColor);
                    }
                }
            });
            addView(swatch, new LayoutParams(0, size, 1f));
        }
        showSelection();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return allColors;
    }

    /**
     * The selected swatch gets a thick black frame.
     */
    private void showSelection() {
        int frame = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < allColors.length; i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(allColors[i]);
            swatch.setStroke(allColors[i] == selectedColor ? frame : 0, Color.BLACK);
            getChildAt(i).setBackground(swatch);
        }
    }
}
