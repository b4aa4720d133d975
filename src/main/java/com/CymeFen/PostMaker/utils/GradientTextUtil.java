package com.CymeFen.PostMaker.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class GradientTextUtil {
    /**
     * Paints a vertical gradient from startColor at the top of the text to endColor one text-size
     * down. Past that point CLAMP keeps endColor.
     */
    public static void setGradientText(TextView textView, String text, int startColor, int endColor) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(startColor), 0, text.length(), 0);
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, textView.getTextSize(), startColor, endColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.setText(spannableString);
    }
}
