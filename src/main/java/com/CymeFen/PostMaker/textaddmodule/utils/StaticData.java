package com.CymeFen.PostMaker.textaddmodule.utils;

import com.CymeFen.PostMaker.data.Sticker_data;
import com.CymeFen.ninecutforinstagram.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fonts and text patterns offered by AddtextActivity. The editor receives indexes into these
 * lists and looks the entries up here again.
 */
public class StaticData {

    /**
     * Font file names under assets/style/.
     */
    public static String[] arrTextTypeface = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    /**
     * Text patterns; each image is a raster drawable, decoded into a BitmapShader.
     */
    public static List<Sticker_data> arr_pattern = new ArrayList<>();

    static {
        int[] patterns = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3, R.drawable.pattern_4};
        for (int pattern : patterns) {
            Sticker_data data = new Sticker_data();
            data.setImage(pattern);
            arr_pattern.add(data);
        }
    }
}
