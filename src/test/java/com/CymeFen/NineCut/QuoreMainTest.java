package com.CymeFen.NineCut;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.NineCut.ninecutforinstagram.QuoreMain;
import com.CymeFen.NineCut.ninecutforinstagram.QuoreStart;
import com.CymeFen.ninecutforinstagram.R;

import org.junit.Before;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Nine Cut from its start screen: pick or share a photo, cut it into a 3, 6 or 9 cell grid, post a
 * cell, save all. The photos are 120 px squares of distinct colours; on the 720 px wide screen each
 * 240 px grid cell shows one square.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuoreMainTest {

    public static final int SQUARE = 120;
    private static final int[] ROW_BUTTONS = {R.id.three_cut_click, R.id.six_cut_click, R.id.nine_cut_click};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // FileProvider keeps its roots for the whole process; each test has new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void pickedCoveringPhotoCutsIntoThreeSixAndNineCellsOfItsOwnPixels() throws Exception {
        Uri photo = photo("covering", 3, 3);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnNineCut).performClick();
        QuoreStart start = follow(menu, QuoreStart.class);
        start.findViewById(R.id.btnSixGrid).performClick();
        answerPermission(start, PackageManager.PERMISSION_GRANTED);
        QuoreMain main = pick(start, photo);
        screenshot(main, "nine-cut-photo");

        for (int rows = 1; rows <= 3; rows++) {
            if (rows > 1) {
                main = Robolectric.buildActivity(QuoreMain.class, main.getIntent()).setup().get();
                idle(100);
            }
            main.findViewById(ROW_BUTTONS[rows - 1]).performClick();
            idle(100);
            cut(main);
            GridView grid = main.findViewById(R.id.grid);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(3 * rows, grid.getAdapter().getCount());
            for (int cell = 0; cell < 3 * rows; cell++) {
                assertPart(cell, SQUARE, cellBitmap(main, cell));
            }
        }
        screenshot(main, "nine-cut-cells");
        assertEquals("Save", text(main, R.id.right_click));
    }

    @Test
    public void tappedCellIsSharedThroughFileProviderSaveStoresOneRowPerCellAndBackAsksFirst() throws Exception {
        GalleryProvider gallery = GalleryProvider.install();
        shadowOf(app).grantPermissions(mediaPermissions());
        QuoreMain main = share(photo("covering", 3, 3));
        cut(main);
        View grid = main.findViewById(R.id.gridLines);

        tap(main, grid, 360, 360);
        assertPart(4, SQUARE, decode(new File(app.getCacheDir(), "images/image.png")));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.CymeFen.ninecutforinstagram.provider/images/image.png", shared.toString());
        TextView label = (TextView) ((GridView) main.findViewById(R.id.grid)).getChildAt(4).findViewById(R.id.grid_text);
        assertEquals("5", label.getText().toString());
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        shadowOf(app.getPackageManager()).addPackage("com.instagram.android");
        tap(main, grid, 100, 100);
        assertPart(0, SQUARE, decode(new File(app.getCacheDir(), "images/image.png")));
        Intent direct = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.instagram.android", direct.getPackage());
        assertEquals(shared, direct.getParcelableExtra(Intent.EXTRA_STREAM));

        main.findViewById(R.id.right_click).performClick();
        assertEquals("Saved", dialogTitle());
        assertEquals(9, gallery.saved());
        for (int row = 0; row < 9; row++) {
            // Saved as JPEG: the red that tells the squares apart comes back within a few steps.
            assertEquals(Color.red(colour(row)), Color.red(gallery.image(row).getPixel(60, 60)), 3);
        }

        // Back on the cells asks first, then restores the cutting screen and leaves.
        main.onBackPressed();
        assertEquals("Are you sure, want to leave?", dialogText(android.R.id.message));
        assertEquals("Cut Photo", text(main, R.id.right_click));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dragZoomAndRotateDecideWhichPixelsAreCutAndUncoveredGridFails() throws Exception {
        // A 360x240 photo covers two rows of the grid, not three.
        QuoreMain main = share(photo("short", 3, 2));
        cut(main);
        assertEquals("Split Failed", dialogTitle());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.grid).getVisibility());
        assertEquals("Cut Photo", text(main, R.id.right_click));
        main.findViewById(R.id.six_cut_click).performClick();
        idle(100);
        cut(main);
        assertEquals(6, ((GridView) main.findViewById(R.id.grid)).getAdapter().getCount());

        // Dragged up by one grid row, a four-row photo shows its rows 2-4 under the grid.
        main = share(photo("tall", 3, 4));
        drag(main, main.findViewById(R.id.touchIV), 0, -240);
        cut(main);
        for (int cell = 0; cell < 9; cell++) {
            assertPart(cell + 3, SQUARE, cellBitmap(main, cell));
        }

        // Pinched to twice the size about (240, 240): cell column/row 0 shows square 0, the others square 1.
        main = share(photo("covering", 3, 3));
        pinch(main, main.findViewById(R.id.touchIV), 240, 240);
        cut(main);
        for (int cell = 0; cell < 9; cell++) {
            assertPart((cell / 3 == 0 ? 0 : 3) + (cell % 3 == 0 ? 0 : 1), SQUARE / 2, cellBitmap(main, cell));
        }

        // Turned a quarter counter-clockwise, square (column c, row r) shows the photo's (2 - r, c).
        main = share(photo("covering", 3, 3));
        main.findViewById(R.id.refresh_click).performClick();
        cut(main);
        for (int cell = 0; cell < 9; cell++) {
            assertPart(cell % 3 * 3 + 2 - cell / 3, SQUARE, cellBitmap(main, cell));
        }
    }

    @Test
    public void sharedImageOpensQuoreMainOnceAndAMissingPickPermissionOrPhotoToasts() throws Exception {
        QuoreStart start = Robolectric.buildActivity(QuoreStart.class).setup().get();
        start.findViewById(R.id.btnNineGrid).performClick();
        answerPermission(start, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission is needed to access your photos.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        start.findViewById(R.id.btnThreeGrid).performClick();
        answerPermission(start, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No photo was selected", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(start).getNextStartedActivity().getAction());

        Uri photo = photo("covering", 3, 3);
        QuoreMain main = share(photo);
        assertEquals(photo.toString(), main.getIntent().getStringExtra("imageUri"));
        assertEquals(3 * SQUARE, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.touchIV)).getDrawable()).getBitmap().getWidth());

        // Back on the start screen it stays there: the share is forwarded once.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);
        ActivityController<QuoreStart> shared = Robolectric.buildActivity(QuoreStart.class, send).setup();
        follow(shared.get(), QuoreMain.class);
        shared.pause().stop().restart().start().resume();
        assertNull(shadowOf(shared.get()).getNextStartedActivity());

        // A photo that cannot be read is reported and the cutting screen closes.
        QuoreMain unreadable = share(Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        assertEquals("Can't open this photo.", ShadowToast.getTextOfLatestToast());
        assertTrue(unreadable.isFinishing());
    }

    /** Builds a PNG of columns x rows squares, square i in colour(i), and returns its file Uri. */
    public static Uri photo(String name, int columns, int rows) throws IOException {
        int width = columns * SQUARE;
        int[] pixels = new int[width * rows * SQUARE];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = colour(i / width / SQUARE * columns + i % width / SQUARE);
        }
        Bitmap image = Bitmap.createBitmap(pixels, width, rows * SQUARE, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static int colour(int square) {
        return Color.rgb(20 + square * 18, 230 - square * 15, square % 2 == 0 ? 60 : 180);
    }

    /** The bitmap must be size px square, all in the colour of the given square. */
    public static void assertPart(int square, int size, Bitmap bitmap) {
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        for (int pixel : pixels) {
            assertEquals("square " + square, Integer.toHexString(colour(square)), Integer.toHexString(pixel));
        }
    }

    public static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static String[] mediaPermissions() {
        return new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO};
    }

    /** Answers the permission dialog the activity opened last, as the system would. */
    public static void answerPermission(Activity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
    }

    /** Returns the picked photo to the picker the activity opened, then opens what it starts. */
    static QuoreMain pick(QuoreStart start, Uri photo) {
        ShadowActivity.IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return follow(start, QuoreMain.class);
    }

    /** Shares the photo into the app's start screen and opens the screen it forwards to. */
    static QuoreMain share(Uri photo) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);
        QuoreStart start = Robolectric.buildActivity(QuoreStart.class, send).setup().get();
        return follow(start, QuoreMain.class);
    }

    static void cut(QuoreMain main) {
        main.findViewById(R.id.right_click).performClick();
        idle(100);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Bitmap cellBitmap(QuoreMain main, int cell) {
        return (Bitmap) ((GridView) main.findViewById(R.id.grid)).getAdapter().getItem(cell);
    }

    /** The title of the dialog shown last, which is then answered with its positive button. */
    public static String dialogTitle() {
        return dialogText(androidx.appcompat.R.id.alertTitle);
    }

    /** A text (title or android.R.id.message) of the dialog shown last, then answered positively. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return text;
    }

    /** A finger put down and lifted at (x, y) of the view, through the activity's window. */
    static void tap(Activity activity, View view, float x, float y) {
        touch(activity, view, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, view, MotionEvent.ACTION_UP, x, y);
        // A list view clicks its item once the pressed state has shown.
        idle(200);
    }

    /** A finger dragged from the view's middle by (dx, dy) in ten steps. */
    static void drag(Activity activity, View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(activity, view, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(activity, view, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(activity, view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(100);
    }

    private static void touch(Activity activity, View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
        idle(20);
    }

    /** Two fingers about (cx, cy) of the view spread 200, 400 (the gesture starts), 800 px apart. */
    static void pinch(Activity activity, View view, float cx, float cy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] halfSpans = {100, 100, 200, 400};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < halfSpans.length; i++) {
            int fingers = i == 0 ? 1 : 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 || i == 3 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
            for (int f = 0; f < fingers; f++) {
                properties[f] = new MotionEvent.PointerProperties();
                properties[f].id = f;
                coords[f] = new MotionEvent.PointerCoords();
                coords[f].x = at[0] + cx + (f == 0 ? -halfSpans[i] : halfSpans[i]);
                coords[f].y = at[1] + cy;
            }
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, action, fingers, properties, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
            idle(20);
        }
    }
}
