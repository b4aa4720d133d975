package com.CymeFen.PostMaker;

import static com.CymeFen.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.NineCut.ninecutforinstagram.SplashScreen;
import com.CymeFen.PostMaker.textaddmodule.stickutils.ClipArt;
import com.CymeFen.ninecutforinstagram.R;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

/**
 * The stickers tab of the editor adds the frame_data.json stickers as ClipArt, which the
 * user moves, scales, turns, fades, tints and deletes through its handles and the colour dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorStickerTest {

    /** The app start loads the sticker list; the editor opens with a frame as the Dashboard's "+" does. */
    static Main_image_change_view openEditor() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(1600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_image_change_view.class);
        intent.putExtra("frame", R.drawable.fashion_6);
        Main_image_change_view editor = Robolectric.buildActivity(Main_image_change_view.class, intent).setup().get();
        idle(100);
        return editor;
    }

    /** A touch as the finger gives it: down, optional moves, up, at window coordinates. */
    static void drag(View root, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            idle(50);
        }
    }

    /** The centre of a view in window coordinates, through the moves, scales and turns of it and its parents. */
    static float[] centre(View view) {
        float[] point = {view.getWidth() / 2f, view.getHeight() / 2f};
        for (View current = view; current.getParent() instanceof View; current = (View) current.getParent()) {
            current.getMatrix().mapPoints(point);
            point[0] += current.getLeft() - ((View) current.getParent()).getScrollX();
            point[1] += current.getTop() - ((View) current.getParent()).getScrollY();
        }
        return point;
    }

    @Test
    public void tappedStickerIsAddedAsClipArtThatMovesScalesTurnsFadesTakesColourAndDeletes() throws Exception {
        Main_image_change_view editor = openEditor();
        RelativeLayout layer = editor.findViewById(R.id.add_sticker);
        editor.findViewById(R.id.iv_text).performClick();
        RecyclerView strip = editor.findViewById(R.id.rec_border);
        idle(100);
        assertEquals(8, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();

        ClipArt clip = (ClipArt) layer.getChildAt(0);
        Bitmap asset;
        try (InputStream in = editor.getAssets().open("stickers/clipart_3.png")) {
            asset = BitmapFactory.decodeStream(in);
        }
        assertTrue(((BitmapDrawable) clip.getImageView().getBackground()).getBitmap().sameAs(asset));
        idle(100);

        View root = editor.getWindow().getDecorView();
        float[] body = centre(clip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        // Dragged right, away from the add-photo button that covers the middle of the picture
        // while there is no photo.
        drag(root, body[0], body[1], body[0] + 200, body[1] + 100, body[0] + 200, body[1] + 100);
        assertEquals(200, params.leftMargin);
        assertEquals(100, params.topMargin);
        float[] scale = centre(clip.findViewById(R.id.sacle));
        drag(root, scale[0], scale[1], scale[0] + 50, scale[1] + 50, scale[0] + 50, scale[1] + 50);
        assertEquals(450, clip.getLayoutParams().width, 1);
        idle(100);
        // A quarter turn of the rotate handle around the centre turns the sticker clockwise by 90.
        float[] centre = centre(clip), rotate = centre(clip.findViewById(R.id.rotate));
        float dx = rotate[0] - centre[0], dy = rotate[1] - centre[1];
        drag(root, rotate[0], rotate[1], centre[0] - dy, centre[1] + dx, centre[0] - dy, centre[1] + dx);
        assertEquals(90, clip.getRotation(), 1);
        idle(100);

        // Opacity handle: the shared panel opens with the colour button, and the bar fades the sticker.
        float[] opacity = centre(clip.findViewById(R.id.opacity));
        drag(root, opacity[0], opacity[1], opacity[0], opacity[1]);
        View panel = editor.findViewById(R.id.layout_seekNEXT);
        View setColor = editor.findViewById(R.id.btn_setcolor);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, setColor.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(100);
        assertEquals(100, clip.getImageView().getBackground().getAlpha());

        // Cancel keeps the sticker's colours; Done tints it with the picked colour.
        int green = Color.HSVToColor(new float[]{120, 1, 1});
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            setColor.performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((ColorPickerView) shadowOf(dialog).getView()).getChildAt(4).performClick();
            dialog.getButton(button).performClick();
            idle(100);
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? green : 0, clip.getImageView().getTag());
        }
        Bitmap tinted = draw(clip.getImageView().getBackground(), asset);
        int x = asset.getWidth() / 2, y = asset.getHeight() / 2;
        assertEquals(255, Color.green(tinted.getPixel(x, y)));
        assertEquals(Color.red(tinted.getPixel(x, y)), Color.blue(tinted.getPixel(x, y)));

        float[] delete = centre(clip.findViewById(R.id.del));
        drag(root, delete[0], delete[1], delete[0], delete[1]);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void scaleHandleOfATurnedStickerGrowsEachSideByTheDragAlongIt() {
        Main_image_change_view editor = openEditor();
        RelativeLayout layer = editor.findViewById(R.id.add_sticker);
        editor.findViewById(R.id.iv_text).performClick();
        idle(100);
        ((RecyclerView) editor.findViewById(R.id.rec_border)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        ClipArt clip = (ClipArt) layer.getChildAt(0);
        idle(100);
        View root = editor.getWindow().getDecorView();
        float[] body = centre(clip);
        drag(root, body[0], body[1], body[0] + 200, body[1] + 100, body[0] + 200, body[1] + 100);
        clip.setRotation(90);
        idle(100);
        // Turned a quarter clockwise, 40 px left and 60 px down is 60 along the sticker's width and
        // 40 along its height.
        float[] scale = centre(clip.findViewById(R.id.sacle));
        drag(root, scale[0], scale[1], scale[0] - 40, scale[1] + 60, scale[0] - 40, scale[1] + 60);
        assertEquals(350 + 2 * 60, clip.getLayoutParams().width, 2);
        assertEquals(350 + 2 * 40, clip.getLayoutParams().height, 2);
    }

    private static Bitmap draw(Drawable drawable, Bitmap size) {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size.getWidth(), size.getHeight());
        drawable.setAlpha(255);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
