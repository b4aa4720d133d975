/*
 * A movable, resizable, rotatable image sticker that lives inside a parent RelativeLayout and
 * shows its bitmap as the background of an inner ImageView. Touching the body drags it by changing
 * its layout margins. The scale and rotate handles resize and turn it around its centre. The
 * delete handle removes it from the parent, and the opacity handle opens shared controls from the
 * host screen: an opacity SeekBar and a colour button. All gestures share the base coordinates and
 * layout fields below, so each ACTION_DOWN must set them before the matching ACTION_MOVE reads
 * them. setFreeze(true) blocks every editing path.
 */
package com.CymeFen.PostMaker.textaddmodule.stickutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.CymeFen.ninecutforinstagram.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

@SuppressLint("AppCompatCustomView")
public class ClipArt extends RelativeLayout {
    public interface DoubleTapListener {
        void onDoubleTap();
    }
    /**
     * When true, the touch and click handlers return without changing position, size, rotation,
     * opacity or colour.
     */
    boolean freeze = false;
    int imageIdCounter;
    int seekValue = 0;
    RelativeLayout layGroup = this;
    int basex = 0;
    int basey = 0;
    float startDegree;
    int pivx = 0;
    int pivy = 0;
    int basew, baseh, margl, margt, height;
    RelativeLayout layBg;
    RelativeLayout.LayoutParams layoutParams;
    LinearLayout seeklayout;
    SeekBar seekOpacity;
    LinearLayout btnSetColor;
    Bitmap originalBitmap;
    Bitmap bmp;
    Context cntx;
    public LayoutInflater mInflater;
    ImageButton btndel = findViewById(R.id.del);
    ImageButton btnrot = findViewById(R.id.rotate);
    ImageButton btnscl = findViewById(R.id.sacle);
    ImageButton btnopa = findViewById(R.id.opacity);
    ImageView imgring = findViewById(R.id.image);
    ImageView image = findViewById(R.id.clipart);

    /**
     * The seek layout, seek bar and colour button belong to the host screen and are shared, so
     * each opacity click rebinds them to this sticker.
     */
    public ClipArt(final Context c, Bitmap bitmapResource, LinearLayout seekLayout, SeekBar sekkbar_opacity, LinearLayout btnsetcolor) {
        super(c);
        cntx = c;
        bmp = bitmapResource;
        seeklayout = seekLayout;
        seekOpacity = sekkbar_opacity;
        btnSetColor = btnsetcolor;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.postmaker_clipart, this, true);
        // Every new sticker starts as a 350 by 350 pixel box.
        layoutParams = new RelativeLayout.LayoutParams(350, 350);
        btndel = findViewById(R.id.del);
        btnrot = findViewById(R.id.rotate);
        btnscl = findViewById(R.id.sacle);
        btnopa = findViewById(R.id.opacity);
        imgring = findViewById(R.id.image);
        layGroup.setLayoutParams(layoutParams);
        image = findViewById(R.id.clipart);
        image.setBackground(new BitmapDrawable(getResources(), bmp));
        // The tag holds the last tint colour from setColor, with 0 meaning no tint has been
        // applied yet.
        image.setTag(0);
        this.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            final GestureDetector gestureDetector = new GestureDetector(cntx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });


            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handles are shown on any touch, even while frozen.
                visiball();
                if (!freeze) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            gestureDetector.onTouchEvent(event);
                            layGroup.bringToFront();
                            layGroup.performClick();
                            // The offset between the finger and the top-left margin is kept, so on
                            // MOVE the box follows the finger without jumping its corner to it.
                            basex = (int) (event.getRawX() - layoutParams.leftMargin);
                            basey = (int) (event.getRawY() - layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();
                            layBg = (RelativeLayout) getParent();
                            // The margin is only accepted while at least a third of the sticker
                            // stays inside the parent; e.g. width 350 in a 1080-wide parent allows
                            // left margins strictly between -233 and 964.
                            if (x_cord - basex > -(layGroup.getWidth() * 2 / 3) && x_cord - basex < (layBg.getWidth() - layGroup.getWidth() / 3)) {
                                layoutParams.leftMargin = x_cord - basex;
                            }
                            if (y_cord - basey > -(layGroup.getHeight() * 2 / 3) && y_cord - basey < (layBg.getHeight() - layGroup.getHeight() / 3)) {
                                layoutParams.topMargin = y_cord - basey;
                            }
                            // Large negative right and bottom margins stop the RelativeLayout from
                            // shrinking the box when it extends past the parent's right or bottom
                            // edge.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            layGroup.setLayoutParams(layoutParams);
                            break;
                    }
                }
                return true;
            }
        });
        btnscl.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While frozen this returns true, which consumes the event without acting on it.
                if (freeze) return freeze;
                int ax = (int) event.getRawX();
                int ay = (int) event.getRawY();
                layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layGroup.invalidate();
                        basex = ax;
                        basey = ay;
                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();
                        int[] location = new int[2];
                        layGroup.getLocationOnScreen(location);
                        margl = layoutParams.leftMargin;
                        margt = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag vector is projected onto the sticker's own rotated axes, so
                        // that dragging along its width changes only the width.
                        float r = (float) Math.toDegrees(Math.atan2(ay - basey, ax - basex));
                        if (r < 0) r += 360;
                        int dwidth = ax - basex;
                        int dheight = ay - basey;
                        int dlength = (int) (Math.sqrt(dwidth * dwidth + dheight * dheight) * Math.cos(Math.toRadians(r - layGroup.getRotation())));
                        int dlength2 = (int) (Math.sqrt(dwidth * dwidth + dheight * dheight) * Math.sin(Math.toRadians(r - layGroup.getRotation())));
                        // The size grows by twice the projection and the margin moves back by one
                        // projection, keeping the centre fixed; e.g. at rotation 0 a 50 px drag to
                        // the right turns width 350 into 450 and moves leftMargin 50 left.
                        int newWidth = basew + dlength * 2;
                        int newHeight = baseh + dlength2 * 2;
                        // Any size at or below 300 px is ignored on that axis, which sets the
                        // minimum sticker size.
                        if (newWidth > 300) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = margl - dlength;
                        }
                        if (newHeight > 300) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = margt - dlength2;
                        }
                        layGroup.setLayoutParams(layoutParams);
                        layGroup.performLongClick();
                        break;
                }
                return true;
            }
        });
        btnrot.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (freeze) return freeze;
                layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                layBg = (RelativeLayout) getParent();
                int[] location = new int[2];
                layBg.getLocationOnScreen(location);
                // Touch points are converted to the parent's coordinates, which is the space the
                // margins use, so they can be compared with the pivot.
                int ax = (int) event.getRawX() - location[0];
                int ay = (int) event.getRawY() - location[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layGroup.invalidate();
                        startDegree = layGroup.getRotation();
                        pivx = layoutParams.leftMargin + getWidth() / 2;
                        // The pivot is the sticker's centre, found from its margins and its
                        // current size.
                        pivy = layoutParams.topMargin + getHeight() / 2;
                        basex = ax - pivx;
                        // The y axis is flipped so that atan2 gives counter-clockwise math angles.
                        basey = pivy - ay;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = ax - pivx;
                        int y = pivy - ay;
                        // The start angle minus the current angle is the clockwise turn, which
                        // matches setRotation; e.g. moving from right of centre (0°) to below it
                        // (-90°) gives a = 90.
                        int a = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(y, x)));
                        // This maps negative differences into 0 to 359 before they are added to
                        // the rotation at touch-down.
                        if (a < 0) a = a + 360;
                        layGroup.setRotation((startDegree + a) % 360);
                        break;
                }
                return true;
            }
        });
        btndel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!freeze) {
                    layBg = (RelativeLayout) getParent();
                    // The parent is clicked before removal, so its click handler runs while this
                    // view is still attached.
                    layBg.performClick();
                    layBg.removeView(layGroup);
                }
            }
        });
        btnopa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!freeze) {
                    // The colour button is shown for image stickers, whereas StickerTextView hides
                    // it.
                    btnSetColor.setVisibility(View.VISIBLE);
                    // Each click toggles the shared opacity panel between shown and hidden.
                    if (seeklayout.getVisibility() == View.GONE) {
                        seeklayout.setVisibility(View.VISIBLE);
                        seeklayout.animate().alpha(1.0f);
                    } else {
                        seeklayout.setVisibility(View.GONE);
                        seeklayout.animate().alpha(.5f);
                    }
                    // The shared seek bar is rebound to this sticker, so its progress becomes the
                    // alpha of this image's background drawable.
                    seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            seekValue = progress;
                            image.getBackground().setAlpha(seekValue);

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // The shared colour button is rebound in the same way, so the picker tints
                    // this sticker.
                    btnSetColor.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!freeze) {
                                colorPickerDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides every handle and the ring, leaving only the image; visiball reverses this.
     */
    public void disableAll() {
        btndel.setVisibility(View.INVISIBLE);
        btnrot.setVisibility(View.INVISIBLE);
        btnscl.setVisibility(View.INVISIBLE);
        imgring.setVisibility(View.INVISIBLE);
        btnopa.setVisibility(View.INVISIBLE);
    }

    public ImageView getImageView() {
        return image;
    }

    /**
     * Returns the alpha of the background drawable, which is set by the seek bar or by setOpacity.
     */
    public float getOpacity() {
        return image.getBackground().getAlpha();
    }

    public void setOpacity(int opacity) {
        if (!freeze) {
            Log.e("freeze", "" + freeze);
            image.getBackground().setAlpha(opacity);
        }
    }

    /**
     * Clears the stored bitmap and fires a long click, which notifies any long-click listener of
     * the change.
     */
    public void resetImage() {
        originalBitmap = null;
        layGroup.performLongClick();
    }

    public void setColor(int color) {
        if (!freeze) {
            // Each output channel is the average of the source RGB (weights .33) plus that channel
            // of the chosen colour, clamped; e.g. for pure red a grey pixel of 90 becomes R 255, G
            // about 89, B about 89.
            ColorMatrix cm = new ColorMatrix(new float[]{
                    .33f, .33f, .33f, 0, Color.red(color),
                    .33f, .33f, .33f, 0, Color.green(color),
                    .33f, .33f, .33f, 0, Color.blue(color),
                    0, 0, 0, 1, 0
            });

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            image.getBackground().setColorFilter(filter);

            // The applied colour is kept in the tag so other code can read it later.
            image.setTag(color);
            layGroup.performLongClick();
        }

    }

    public void setFreeze(boolean fz) {
        freeze = fz;
    }

    /**
     * Each call gives the inner ImageView the container id plus a running counter, then increments
     * the counter, so repeated calls produce ids that rise by one.
     */
    public void setImageId() {
        image.setId(layGroup.getId() + imageIdCounter);
        imageIdCounter++;
    }

    /**
     * The sticker must already be attached, because this reads the parent's size; it places the
     * top-left corner at random in [0, parent size - 400).
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        params.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        params.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(params);
    }

    public void visiball() {
        btndel.setVisibility(View.VISIBLE);
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
        btnopa.setVisibility(View.VISIBLE);
    }

    /**
     * The selection listener does nothing, so the tint is applied only when Done is pressed; any
     * failure while building or showing the dialog is caught and printed.
     */
    public void colorPickerDialog() {
        try {
            ColorPickerDialogBuilder
                    .with(cntx)
                    .setTitle("Choose color")
                    .initialColor(0xffff0000)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("Done", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            setColor(selectedColor);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
