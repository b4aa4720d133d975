package com.CymeFen.PostMaker.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales and rotates it with two, through its
 * translation, scale and rotation properties. Finger positions are taken in the parent's
 * coordinates (through the view's own matrix), so the view's current transform does not distort
 * them.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastDistance, lastAngle;
    private int lastPointerCount;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerCount = Math.min(event.getPointerCount(), 2);
        float[] points = new float[pointerCount * 2];
        for (int i = 0; i < pointerCount; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        float x = points[0], y = points[1], distance = 0, angle = 0;
        if (pointerCount == 2) {
            x = (points[0] + points[2]) / 2;
            y = (points[1] + points[3]) / 2;
            distance = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
            angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        }

        int action = event.getActionMasked();
        // A move continues the gesture only while the finger count is unchanged; otherwise the
        // new positions just become the starting point.
        if (action == MotionEvent.ACTION_MOVE && pointerCount == lastPointerCount) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (pointerCount == 2 && lastDistance > 0) {
                float scale = view.getScaleX() * distance / lastDistance;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }

        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        // A lifted finger is still in this event, so the next event starts afresh.
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL;
        lastPointerCount = lifted ? 0 : pointerCount;
        return true;
    }
}
