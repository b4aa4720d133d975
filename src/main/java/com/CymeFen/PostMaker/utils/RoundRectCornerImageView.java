/*
 * An image view that clips its drawing to a rounded rectangle covering the whole view, with a
 * fixed corner radius.
 */
package com.CymeFen.PostMaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectCornerImageView extends AppCompatImageView {
    private Path path;
    /**
     * Corner radius in canvas units, i.e. pixels, so the visible rounding does not scale with
     * screen density.
     */
    private float radius = 18.0f;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        // The path is allocated once and only reset on each draw; every constructor calls init, so
        // it is never null in onDraw.
        this.path = new Path();
    }

    protected void onDraw(Canvas canvas) {
        // The rect and path are rebuilt on every draw so the clip follows the current view size.
        this.rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        this.path.reset();
        this.path.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
        canvas.clipPath(this.path);
        super.onDraw(canvas);
    }
}
