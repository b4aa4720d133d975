package com.CymeFen.NineCut.Quoreutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose image the user drags with one finger and pinch-zooms, drawn through an image
 * matrix. A new bitmap is fitted to the view width and aligned to the top, so it covers the grid
 * drawn from the view's top-left corner as far as its height allows. The view expects no padding.
 */
public class TouchImageView extends AppCompatImageView {

    // Zoom limits, relative to the initial fit.
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Keeps the plain BitmapDrawable that ImageView makes and fits the new bitmap.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    /**
     * Returns to the initial fit: full view width, top-aligned, unzoomed.
     */
    public void resetZoom() {
        fitImage();
    }

    /**
     * Maps a point in this view's coordinates to a pixel of the bitmap given to setImageBitmap,
     * under the current zoom and pan. Unless clipToBitmap is true the result may lie outside the
     * bitmap (negative, or beyond its width or height).
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The drawable is laid out at its intrinsic size, which differs from the bitmap's pixel
        // size when their densities differ.
        float bitmapX = point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth();
        float bitmapY = point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight();
        if (clipToBitmap) {
            bitmapX = Math.max(0, Math.min(bitmapX, bitmap.getWidth()));
            bitmapY = Math.max(0, Math.min(bitmapY, bitmap.getHeight()));
        }
        return new PointF(bitmapX, bitmapY);
    }

    /**
     * The first fit happens here when the bitmap was set before the view had its size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger drags; two fingers zoom.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    setImageMatrix(matrix);
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scales the drawable to the view width, top-left aligned. Does nothing until both the
     * drawable and the view size are known.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = (float) getWidth() / drawable.getIntrinsicWidth();
        matrix.setScale(scale, scale);
        zoom = 1f;
        setImageMatrix(matrix);
    }
}
