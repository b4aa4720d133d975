package com.CymeFen.PostMaker.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class GradientTextUtil {
    /**
     * Paints a vertical gradient from i at the top of the text to i2 one text-size down. Past that
     * point CLAMP keeps i2.
     */
    public static void setGradientText(TextView textView, String str, int i, int i2) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(i), 0, str.length(), 0);
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, textView.getTextSize(), i, i2, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.setText(spannableString);
    }
}
