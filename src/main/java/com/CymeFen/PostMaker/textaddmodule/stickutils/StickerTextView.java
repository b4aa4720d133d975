/*
 * A text sticker built on StickerView, whose main view is an AutoResizeTextView created lazily by
 * getMainView. Most setters do nothing until that view exists. setTextOpacity reuses the host
 * screen's opacity panel and seek bar: it hides the colour button and maps seek progress onto the
 * alpha of the current text colour. Other setters change the typeface, colour, text and a tiled
 * bitmap pattern painted into the glyphs.
 */
package com.CymeFen.PostMaker.textaddmodule.stickutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.CymeFen.PostMaker.textaddmodule.utils.StaticData;

public class StickerTextView extends StickerView {

    Context ctx;
    LinearLayout seekLayout;
    SeekBar seekOpacity;
    LinearLayout btnSetColor;

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
    private AutoResizeTextView tv_main;

    /**
     * This constructor keeps the shared host controls that setTextOpacity needs; the AttributeSet
     * constructors leave them null.
     */
    public StickerTextView(Context ctx, LinearLayout seekLayout, SeekBar seekOpacity, LinearLayout btnSetColor) {
        super(ctx);
        this.ctx = ctx;
        this.seekLayout = seekLayout;
        this.seekOpacity = seekOpacity;
        this.btnSetColor = btnSetColor;

    }
    /**
     * Converts pixels to scaled pixels by dividing by the scaled density, e.g. 30 px at density
     * 3.0 gives 10 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }


    @Override
    public void setTextOpacity() {
        // The colour button is hidden because text colour is not set through that control.
        btnSetColor.setVisibility(View.GONE);
        if (seekLayout.getVisibility() == View.GONE) {
            seekLayout.setVisibility(View.VISIBLE);
            seekLayout.animate().alpha(1.0f);
        } else {
            seekLayout.setVisibility(View.GONE);
            seekLayout.animate().alpha(.5f);
        }
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only the alpha is replaced by the progress; the RGB of the current text colour
                // is kept, so repeated changes do not alter the hue.
                int textColor = tv_main.getCurrentTextColor();
                tv_main.setTextColor(Color.argb(progress,
                        Color.red(textColor),
                        Color.green(textColor),
                        Color.blue(textColor)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public View getMainView() {
        // The text view is created once and reused, so every later call returns the same instance.
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new AutoResizeTextView(getContext());
        tv_main.setGravity(Gravity.CENTER);
        // Starts at a large size of 800 with a floor of 70 passed to setMinTextSize.
        tv_main.setTextSize(800);
        tv_main.setMinTextSize(70 );
        tv_main.setShadowLayer(0, -1, 1, Color.DKGRAY);
        // The text view fills the sticker and is centred within it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tv_main.setLayoutParams(params);
        return tv_main;

    }

    public void settypeface(Typeface tyface){
        if (tv_main != null) {
            tv_main.setTypeface(tyface);
        }
    }
    public void setshader(int pos,boolean setShader){
        if (tv_main != null){
            if (setShader){
                // The pattern resource comes from the shared pattern list at the given position
                // and is tiled in both directions across the text paint.
                Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
                        StaticData.arr_pattern.get(pos).getImage());
                Paint paint = tv_main.getPaint();
                BitmapShader myShader = new BitmapShader(myBitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(myShader);

            }else {

                Paint paint = tv_main.getPaint();
                // Removing the shader lets the plain text colour draw again.
                paint.setShader(null);

            }
        }
    }

    public void settextcolor(int color){
        // A colour of 0 is replaced with opaque black.
        if (color == 0){
            this.tv_main.setTextColor(Color.BLACK);
        }else {
            this.tv_main.setTextColor(color);
        }
    }

    public String getText(){
        if (tv_main != null){
            return tv_main.getText().toString();
        }
        // Returns null until getMainView has created the text view.
        return null;
    }
    public void settext(String text){
        if (tv_main != null){
            tv_main.setText(text);
        }
    }

    @Override
    public void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);
    }
}
