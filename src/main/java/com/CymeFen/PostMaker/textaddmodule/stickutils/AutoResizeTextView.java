package com.CymeFen.PostMaker.textaddmodule.stickutils;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shrinks its text until it fits its own width and height. The size given to
 * setTextSize is the largest size used, setMinTextSize the smallest; the fit is redone when the
 * view's size, the text or either limit changes.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    /**
     * The minimum is in pixels, like getTextSize(). Text that does not fit even at this size is
     * shown at this size and clipped.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        fitText(getWidth(), getHeight());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            fitText(w, h);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth(), getHeight());
    }

    /**
     * Binary search, to half a pixel, for the largest size between the minimum and the maximum at
     * which the text fits the view.
     */
    private void fitText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (availableWidth <= 0 || availableHeight <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        while (high - low > 0.5f) {
            float middle = (low + high) / 2;
            if (fits(text, paint, middle, availableWidth, availableHeight)) {
                low = middle;
            } else {
                high = middle;
            }
        }
        float size = fits(text, paint, high, availableWidth, availableHeight) ? high : low;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The text fits when no word is wider than the view and the wrapped lines are no taller.
     */
    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height;
    }
}
