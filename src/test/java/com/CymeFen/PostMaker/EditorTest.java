/*
 * Drives the Post Maker editor through Robolectric as a user would, then checks the pixels, files
 * and screens it produces. Six of the eight tests call openEditor and then pickPhoto first. The
 * splash run comes before the Dashboard, whose add button leads to the editor, and a generated
 * gradient photo is fed back through the gallery-pick and crop results. photoPixel is the source
 * of expected colours, so screenshots, effect outputs and saved JPEGs are compared against it or
 * against the composed bitmap held in Constant. The dashboard field is kept so the download test
 * can inspect the Dashboard after the editor closes.
 */
package com.CymeFen.PostMaker;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;
import static com.CymeFen.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.NineCut.ninecutforinstagram.SplashScreen;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Post Maker editor jobs run as a user would: Dashboard's "+" opens the editor with its frame, the
 * add-photo dialog's gallery pick goes through the crop screen, then effects, touch, preview and save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {

    /**
     * Side of the generated square photo. At 256, photoPixel's x and y fit a colour channel
     * directly, and assertPhotoUnderFrame maps photo coordinates into the frame by side / SIZE.
     */
    private static final int SIZE = 256;

    /** The picked photo: red grows to the right, green downwards, blue falls along the diagonal. */
    private static int photoPixel(int x, int y) {
        // Blue stays in range because x + y is at most 510. For example, photoPixel(200, 30) is
        // rgb(200, 30, 255 - 115) = rgb(200, 30, 140).
        return Color.rgb(x, y, 255 - (x + y) / 2);
    }

    /**
     * Set by openEditor; the download test reads its view pagers' visibility after both editor
     * screens finish.
     */
    private Dashboard dashboard;

    /** App start fills the effect list; then the Dashboard's "+" opens the editor. */
    private Main_image_change_view openEditor() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The 1600 ms wait runs before the Dashboard is built, so the splash screen's delayed work
        // has passed.
        idle(1600);
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btnAdd).performClick();
        Main_image_change_view editor = follow(dashboard, Main_image_change_view.class);
        // The editor must get fashion_6 as its "frame" extra, because assertPhotoUnderFrame
        // decodes that same drawable to know the border colour.
        assertEquals(R.drawable.fashion_6, editor.getIntent().getIntExtra("frame", 0));
        return editor;
    }

    /** Add photo → Gallery → the picker answers with a media Uri → the crop screen → back. */
    private void pickPhoto(Main_image_change_view editor) {
        // Each pixel is set from photoPixel so any later check can compute the colour it expects
        // at any point.
        Bitmap photo = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                photo.setPixel(x, y, photoPixel(x, y));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG at quality 100 is lossless, so the decoded photo matches photoPixel exactly, which
        // the first test's exact getPixel assertion needs.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these bytes for the Uri that is handed back as the
        // picker's result data.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        editor.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // The gallery button must start an ACTION_PICK activity for result; its intent is reused
        // so the answer reaches the same request code.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop intent is run as a real UCropActivity, which must finish during setup; its
        // result code and intent become the editor's crop result, and idle(100) then lets the
        // editor load the cropped image.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertTrue(cropScreen.isFinishing());
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        idle(100);
    }

    private static Bitmap shown(ImageView view) {
        // Needs a BitmapDrawable; an empty ImageView fails here, so the no-photo test checks
        // getDrawable directly instead.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColor(String where, int expected, int actual, int tolerance) {
        // Only red, green and blue are compared, each within tolerance, and alpha is ignored. With
        // tolerance 2, an expected red of 100 accepts 98 to 102.
        int[] e = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] a = {Color.red(actual), Color.green(actual), Color.blue(actual)};
        for (int i = 0; i < 3; i++) {
            assertTrue(where + ": expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual),
                    Math.abs(e[i] - a[i]) <= tolerance);
        }
    }

    /** Checks a composed picture of fm_mainfr: the photo in the frame's window, the frame around it. */
    private void assertPhotoUnderFrame(Main_image_change_view editor, Bitmap picture, int left, int top) {
        // The frame area's width is used for both axes, both for the edge sample at side / 2 and
        // for scaling photo points.
        int side = editor.findViewById(R.id.fm_mainfr).getWidth();
        Bitmap frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.fashion_6);
        // The frame drawable must be fully transparent at its centre, where the photo shows
        // through, and opaque at (4, 4), whose colour is then the expected border.
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        int border = frame.getPixel(4, 4);
        assertEquals(255, Color.alpha(border));
        assertColor("frame corner", border, picture.getPixel(left + 8, top + 8), 2);
        assertColor("frame edge", border, picture.getPixel(left + side - 8, top + side / 2), 2);
        // Points near the photo's middle are scaled from the 256-px photo into the frame. If side
        // were 720, (120, 110) would land at left + 337, top + 309.
        for (int[] p : new int[][]{{120, 110}, {140, 150}, {128, 128}}) {
            assertColor("photo " + p[0] + "," + p[1], photoPixel(p[0], p[1]),
                    picture.getPixel(left + p[0] * side / SIZE, top + p[1] * side / SIZE), 3);
        }
    }

    @Test
    public void galleryPickGoesThroughCropAndShowsThePhotoUnderTheFrame() throws Exception {
        Main_image_change_view editor = openEditor();
        pickPhoto(editor);

        // The add-photo button must be hidden once a photo is shown.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_add).getVisibility());
        // Constant.imageUri holds the cropped file, which must sit directly in the public
        // Downloads folder.
        Uri cropped = Constant.imageUri;
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                new File(cropped.getPath()).getParentFile());
        Bitmap photo = shown(editor.findViewById(R.id.iv_ImgeView));
        // A width of 256 and an exact pixel match show the photo was shown at its own size with
        // its colours unchanged.
        assertEquals(SIZE, photo.getWidth());
        assertEquals(photoPixel(200, 30), photo.getPixel(200, 30));

        Bitmap shot = screenshot(editor, "editor-photo");
        int[] at = new int[2];
        // The frame area's window offset turns the screenshot into frame coordinates for
        // assertPhotoUnderFrame.
        editor.findViewById(R.id.fm_mainfr).getLocationInWindow(at);
        assertPhotoUnderFrame(editor, shot, at[0], at[1]);
    }

    @Test
    public void eachEffectOfTheStripGivesWhatItsRuleComputes() {
        // Each rule maps an input colour to the expected red, green and blue before clamping.
        // NoiseEffect has null and is checked by counting instead. The keys must match the effect
        // names in Constant.frame_array_effect, and their number, 14, must equal the strip's item
        // count.
        Map<String, IntFunction<double[]>> rules = new HashMap<>();
        rules.put("SaturationEffect", c -> each(c, v -> lum(c) + (v - lum(c)) * 2));
        // Channels round down to multiples of 75, for example 200 becomes 200 - 50 = 150.
        rules.put("CDepthEffect", c -> each(c, v -> v - v % 75));
        rules.put("BrightnessEffect", c -> each(c, v -> v + 60));
        // Spreads channels 2.56 times around the midpoint; for example 100 becomes 127.5 - 27.5 *
        // 2.56 = 57.1, which rounds to 57.
        rules.put("ContrastEffect", c -> each(c, v -> (v - 127.5) * 2.56 + 127.5));
        rules.put("NoiseEffect", null);
        rules.put("GreenEffect", c -> scale(c, 0.4, 0.8, 0.4));
        rules.put("GammaEffect", c -> new double[]{gamma(Color.red(c), 1.8), gamma(Color.green(c), 1.8), gamma(Color.blue(c), 1.12)});
        rules.put("GrayEffect", c -> each(c, v -> lum(c)));
        rules.put("SepiaEffect", c -> sepia(c, 30, 1.8, 0.9, 0.15));
        rules.put("SepiaRedEffect", c -> scale(c, 0.7, 0.4, 0.4));
        rules.put("SepiaBlueEffect", c -> sepia(c, 10, 0.2, 0.57, 3.1));
        rules.put("SepiaGreenEffect", c -> sepia(c, 17, 1.54, 4.29, 2.5));
        rules.put("HueEffect", c -> {
            float[] hsv = new float[3];
            Color.colorToHSV(c, hsv);
            // Hue is turned by 200 degrees and wraps past 360, so a hue of 300 becomes 140.
            hsv[0] = (hsv[0] + 200) % 360;
            return each(Color.HSVToColor(hsv), v -> v);
        });
        rules.put("BoostEffect", c -> scale(c, 2, 1, 1));

        Main_image_change_view editor = openEditor();
        pickPhoto(editor);
        ImageView photoView = editor.findViewById(R.id.iv_ImgeView);
        // The iv_stkr button opens the effect strip in rec_border.
        editor.findViewById(R.id.iv_stkr).performClick();
        RecyclerView strip = editor.findViewById(R.id.rec_border);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(rules.size(), strip.getAdapter().getItemCount());

        // Effects stack on the shown photo; going from the end of the strip keeps the pixels varied
        // longest (contrast, then brightness, drive many channels to 0 or 255).
        for (int i = rules.size() - 1; i >= 0; i--) {
            String name = Constant.frame_array_effect.optJSONObject(i).optString("effectname");
            assertTrue("unknown effect " + name, rules.containsKey(name));
            // Scrolling and idling bind the holder at i; findViewHolderForAdapterPosition gives
            // null for a position that is not laid out.
            strip.scrollToPosition(i);
            idle(50);
            ImageView thumbnail = strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image);
            assertNotNull(name + " thumbnail", thumbnail.getDrawable());
            Bitmap before = shown(photoView);
            thumbnail.performClick();
            // The wait ends only when the ImageView holds a different Bitmap object, so the effect
            // result is seen as a new bitmap.
            waitFor(() -> shown(photoView) != before);
            Bitmap after = shown(photoView);
            // Any dialog shown while the effect runs must be closed by the time the result
            // appears.
            assertFalse(name + " kept its dialog", ShadowDialog.getLatestDialog().isShowing());

            // Every third pixel in each direction is sampled, 86 by 86 = 7396 points.
            int whitened = 0, candidates = 0;
            for (int y = 0; y < SIZE; y += 3) {
                for (int x = 0; x < SIZE; x += 3) {
                    int in = before.getPixel(x, y);
                    int out = after.getPixel(x, y);
                    if (rules.get(name) == null) {
                        // For noise, each sample either stays the same or turns pure white;
                        // candidates counts non-white inputs and whitened counts the ones that
                        // changed.
                        assertTrue(name, out == in || out == Color.WHITE);
                        candidates += in != Color.WHITE ? 1 : 0;
                        whitened += out != in ? 1 : 0;
                        continue;
                    }
                    double[] rule = rules.get(name).apply(in);
                    // Rounded and clamped expectations are compared within 1 per channel.
                    int expected = Color.rgb(clamp(rule[0]), clamp(rule[1]), clamp(rule[2]));
                    assertColor(name + " at " + x + "," + y + " from " + Integer.toHexString(in), expected, out, 1);
                }
            }
            if (rules.get(name) == null) {
                // With 5000 candidates, between 300 and 700 samples (exclusive) must be whitened.
                assertTrue(name + " whitened " + whitened + " of " + candidates,
                        candidates > 1000 && whitened > candidates * 0.06 && whitened < candidates * 0.14);
            }
        }
    }

    private static double lum(int c) {
        // Luminance weights in which green counts most; pure red 255 gives about 76.2.
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }

    private static double[] each(int c, java.util.function.DoubleUnaryOperator rule) {
        return new double[]{rule.applyAsDouble(Color.red(c)), rule.applyAsDouble(Color.green(c)), rule.applyAsDouble(Color.blue(c))};
    }

    /**
     * Scales each channel separately; BoostEffect takes red 150 to 300, which clamp later cuts to
     * 255.
     */
    private static double[] scale(int c, double red, double green, double blue) {
        return new double[]{Color.red(c) * red, Color.green(c) * green, Color.blue(c) * blue};
    }

    /**
     * Drops the input's hue: each channel is the luminance plus depth times its own factor, so
     * SepiaEffect adds 30 * 1.8 = 54 to red.
     */
    private static double[] sepia(int c, int depth, double red, double green, double blue) {
        return new double[]{lum(c) + depth * red, lum(c) + depth * green, lum(c) + depth * blue};
    }

    private static double gamma(int v, double gamma) {
        // 0 and 255 stay fixed; a gamma above 1 raises the middle values.
        return 255 * Math.pow(v / 255.0, 1 / gamma);
    }

    private static int clamp(double v) {
        // Rounds, then limits to 0..255; for example -70.4 gives 0 and 255.6 gives 255.
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    @Test
    public void effectWithoutPhotoAsksToSelectImage() {
        Main_image_change_view editor = openEditor();
        editor.findViewById(R.id.iv_stkr).performClick();
        idle(50);
        RecyclerView strip = editor.findViewById(R.id.rec_border);
        // No photo was picked, so tapping the first effect must leave the photo empty and only
        // show a toast.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        idle(50);
        assertEquals("Please select Image !", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) editor.findViewById(R.id.iv_ImgeView)).getDrawable());
    }

    /** A touch event in fm_mainfr's coordinates, one (x, y) pair per finger. */
    private static MotionEvent touch(int action, float... xy) {
        // Each (x, y) pair is one finger, and an odd trailing value is ignored. Pointer ids follow
        // argument order, so the second pair is pointer index 1 in every event.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the fixed arguments are meta state, button state,
        // x and y precision 1, device, edge flags, source and flags. The coordinates are used as
        // given because the event is dispatched straight to fm_mainfr.
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesThePhotoAndTwoFingersScaleAndTurnIt() throws Exception {
        Main_image_change_view editor = openEditor();
        pickPhoto(editor);
        View frameArea = editor.findViewById(R.id.fm_mainfr);
        View photo = editor.findViewById(R.id.iv_ImgeView);

        // DOWN must be consumed or the following moves would not reach the view. Moving from (100,
        // 100) to (160, 130) in two steps must add up to a translation of 60 by 30.
        assertTrue(frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 110));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 130));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 130));
        assertEquals(60, photo.getTranslationX(), 0.01);
        assertEquals(30, photo.getTranslationY(), 0.01);
        idle(50);
        int[] at = new int[2];
        frameArea.getLocationInWindow(at);
        Bitmap shot = screenshot(editor, "editor-dragged");
        int side = frameArea.getWidth();
        // The photo's middle pixel must now appear at the frame centre shifted by the same 60 by
        // 30.
        assertColor("moved photo", photoPixel(128, 128), shot.getPixel(at[0] + side / 2 + 60, at[1] + side / 2 + 30), 3);

        // Two fingers 200 px apart on a horizontal line turn to 400 px apart on a vertical one
        // around the same midpoint: twice the size, a quarter turn, no move.
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 300));
        // The second finger goes down at (400, 300), with pointer index 1 shifted into the
        // action's index bits.
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 300, 400, 300));
        // Halfway step: the fingers are 100 px apart vertically, that is half the size at a
        // quarter turn, before the final 400 px gives 400 / 200 = 2.
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 250, 300, 350));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 100, 300, 500));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 100, 300, 500));
        frameArea.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 100));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        // The midpoint stays (300, 300), so the earlier translation must be kept; the looser 0.05
        // allows rounding from the gesture.
        assertEquals(60, photo.getTranslationX(), 0.05);
        assertEquals(30, photo.getTranslationY(), 0.05);
    }

    @Test
    public void previewShowsTheComposedPost() {
        Main_image_change_view editor = openEditor();
        pickPhoto(editor);
        editor.findViewById(R.id.btn_preview).performClick();
        Preview preview = follow(editor, Preview.class);
        Bitmap composed = shown(preview.findViewById(R.id.preImage));
        // The Preview shows the very bitmap stored in Constant, which covers fm_mainfr alone; that
        // is why it is checked from origin (0, 0).
        assertSame(Constant.getInstance().image_map, composed);
        assertEquals(editor.findViewById(R.id.fm_mainfr).getWidth(), composed.getWidth());
        assertPhotoUnderFrame(editor, composed, 0, 0);
    }

    @Test
    public void downloadWritesTheComposedJpegAndOkOpensMyPost() {
        Main_image_change_view editor = openEditor();
        pickPhoto(editor);
        editor.findViewById(R.id.ibsave).performClick();
        Save_view save = follow(editor, Save_view.class);
        Bitmap composed = Constant.getInstance().image_map;
        // The save screen must show that same composed bitmap.
        assertSame(composed, shown(save.findViewById(R.id.final_view_image)));

        save.findViewById(R.id.final_download).performClick();
        // Download must write one file in this subfolder of public Downloads, named as eight
        // digits, an underscore and six digits with a .jpeg ending.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "posplus_toxic/download");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(composed.getWidth(), written.getWidth());
        assertEquals(composed.getHeight(), written.getHeight());
        // Pixels are sampled every 37 px from (4, 4) and compared within 6 to allow for JPEG loss.
        for (int y = 4; y < composed.getHeight(); y += 37) {
            for (int x = 4; x < composed.getWidth(); x += 37) {
                assertColor("saved " + x + "," + y, composed.getPixel(x, y), written.getPixel(x, y), 6);
            }
        }

        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.button_yes);
        // The dialog's OK button starts disabled and must be enabled after 2100 ms.
        assertFalse(ok.isEnabled());
        idle(2100);
        assertTrue(ok.isEnabled());
        // OK finishes both the save screen and the editor, and the Dashboard switches to
        // viewpager2, while the folder still holds only the saved file.
        ok.performClick();
        idle(50);
        assertTrue(save.isFinishing());
        assertTrue(editor.isFinishing());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.viewpager2).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.viewpager).getVisibility());
        assertArrayEquals(new String[]{saved[0].getName()}, folder.list());
    }

    @Test
    public void cameraPhotoIsShownWhenTheEditorWasRecreatedWhileTheCameraWasInFront() throws Exception {
        // FileProvider keeps its roots for the whole process; each test has new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(1600);
        // The editor is started directly with the frame extra and kept through its controller so
        // that it can be recreated mid-flow.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Main_image_change_view.class).putExtra("frame", R.drawable.fashion_6);
        ActivityController<Main_image_change_view> controller = Robolectric.buildActivity(Main_image_change_view.class, open).setup();
        Main_image_change_view editor = controller.get();
        // The granted permissions, the camera feature and a ResolveInfo for ACTION_IMAGE_CAPTURE
        // let the camera button start a capture intent.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        editor.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 90));
        // Acts as the camera app: a JPEG of one solid colour is written to the EXTRA_OUTPUT Uri
        // from the editor's capture intent.
        try (OutputStream out = editor.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result, with null data, goes to the rebuilt instance, so the photo can only come
        // from the output Uri the editor chose before recreation.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        Bitmap shownPhoto = shown(controller.get().findViewById(R.id.iv_ImgeView));
        assertEquals(SIZE, shownPhoto.getWidth());
        // With a solid colour at JPEG quality 95, one pixel within 4 per channel is enough to
        // check.
        assertColor("camera photo", photo.getPixel(9, 9), shownPhoto.getPixel(9, 9), 4);
    }

    @Test
    public void downloadThatCannotBeWrittenSaysSoInsteadOfSuccess() throws Exception {
        Main_image_change_view editor = openEditor();
        pickPhoto(editor);
        editor.findViewById(R.id.ibsave).performClick();
        Save_view save = follow(editor, Save_view.class);
        // A file stands where the app's download folder goes, so the folder cannot be made.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "posplus_toxic/download");
        blocker.getParentFile().mkdirs();
        // createNewFile must return true, so nothing existed at that path before.
        assertTrue(blocker.createNewFile());

        save.findViewById(R.id.final_download).performClick();
        idle(2100);
        // After the wait the progress dialog must be gone and the error string must have been
        // shown as a toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(save.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
