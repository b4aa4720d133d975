package com.CymeFen.PostMaker.textaddmodule.stickutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.CymeFen.ninecutforinstagram.R;

/**
 * Movable sticker: the view from getMainView() sits in a bordered frame, with delete, rotate,
 * opacity and scale handles at the corners. Dragging the body moves the sticker, the scale handle
 * resizes its box around its center and the rotate handle turns it around its center. A tap on
 * the body reaches performClick(). Any touch on the body shows the border and handles again.
 */
public abstract class StickerView extends FrameLayout {

    private FrameLayout borderFrame;
    private ImageView ivDelete;
    private ImageView ivRotate;
    private ImageView ivOpacity;
    private ImageView ivScale;
    private int handleSize;
    private float downRawX, downRawY, startTranslationX, startTranslationY;
    private float centerX, centerY, startDistance, lastDistance, startAngle, startRotation;
    private int startWidth, startHeight;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The view shown inside the border; it is added once, from the constructor.
     */
    protected abstract View getMainView();

    /**
     * Called when the opacity handle is tapped.
     */
    protected void setTextOpacity() {
    }

    /**
     * Called on every move of the scale handle, after the new size is set. scaleUp is true when
     * the finger moved away from the center since the last call.
     */
    protected void onScaling(boolean scaleUp) {
    }

    /**
     * Hides the border and the handles, e.g. before the sticker is drawn into a bitmap.
     */
    public void setControlItemsHidden() {
        setControlItemsVisible(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        handleSize = Math.round(24 * getResources().getDisplayMetrics().density);
        borderFrame = new FrameLayout(context);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        borderParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(borderFrame, borderParams);
        borderFrame.addView(getMainView());
        ivDelete = addHandle(context, R.drawable.postmaker_stick_handle_delete, Gravity.TOP | Gravity.LEFT);
        ivRotate = addHandle(context, R.drawable.postmaker_stick_handle_rotate, Gravity.TOP | Gravity.RIGHT);
        ivOpacity = addHandle(context, R.drawable.postmaker_stick_handle_opacity, Gravity.BOTTOM | Gravity.LEFT);
        ivScale = addHandle(context, R.drawable.postmaker_stick_handle_scale, Gravity.BOTTOM | Gravity.RIGHT);
        setControlItemsVisible(true);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        ivOpacity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextOpacity();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        startTranslationX = getTranslationX();
                        startTranslationY = getTranslationY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        // Moves smaller than the touch slop still count as a tap.
                        if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            moved = true;
                            setTranslationX(startTranslationX + dx);
                            setTranslationY(startTranslationY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            performClick();
                        }
                        break;
                }
                // Shown after the click listener ran, so a tapped sticker keeps its handles.
                setControlItemsVisible(true);
                return true;
            }
        });
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        storeCenter();
                        startDistance = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                        lastDistance = startDistance;
                        startWidth = getWidth();
                        startHeight = getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float distance = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                        if (startDistance > 0) {
                            // The box keeps its proportions; it never gets smaller than three
                            // handles, so the handles do not overlap.
                            ViewGroup.LayoutParams params = getLayoutParams();
                            params.width = Math.max(handleSize * 3, Math.round(startWidth * distance / startDistance));
                            params.height = Math.max(handleSize * 3, Math.round(startHeight * distance / startDistance));
                            setLayoutParams(params);
                            onScaling(distance > lastDistance);
                            lastDistance = distance;
                        }
                        break;
                }
                return true;
            }
        });
        ivRotate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        storeCenter();
                        startAngle = angleToCenter(event);
                        startRotation = getRotation();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Screen y grows downwards, so the angle grows clockwise like the rotation.
                        setRotation((startRotation + angleToCenter(event) - startAngle) % 360);
                        break;
                }
                return true;
            }
        });
    }

    private ImageView addHandle(Context context, int drawable, int gravity) {
        ImageView handle = new ImageView(context);
        handle.setBackgroundResource(drawable);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    private void setControlItemsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        borderFrame.setBackgroundResource(visible ? R.drawable.postmaker_stick_border : 0);
        ivDelete.setVisibility(visibility);
        ivRotate.setVisibility(visibility);
        ivOpacity.setVisibility(visibility);
        ivScale.setVisibility(visibility);
    }

    /**
     * Stores the sticker's center in screen coordinates. Rotation turns around the center, so
     * only the parent's position, the layout position and the translation matter.
     */
    private void storeCenter() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        centerX = location[0] + getX() + getWidth() / 2f;
        centerY = location[1] + getY() + getHeight() / 2f;
    }

    private float angleToCenter(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }
}
