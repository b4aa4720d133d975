/*
 * Robolectric tests that drive the Panorama flow end to end. A photo reaches MainActivity either
 * through the main menu's picker or as an ACTION_SEND forwarded by StartActivity. A column count
 * is then tapped in the number strip, and Split runs a background crop whose tiles are checked on
 * disk, in the pager and in the GalleryProvider rows. setUp gives every test fresh permissions, a
 * new provider and an empty save location, so exact file counts start from zero. The helpers must
 * run in the order share, columns, split, because split waits for the status text to leave
 * "Splitting...". With no stored sessionNumber the split ends at the rating prompt, while
 * sessionNumber 888 saves to the gallery at once.
 */
package com.CymeFen.Panaroma;

import static com.CymeFen.NineCut.QuoreMainTest.SQUARE;
import static com.CymeFen.NineCut.QuoreMainTest.answerPermission;
import static com.CymeFen.NineCut.QuoreMainTest.assertPart;
import static com.CymeFen.NineCut.QuoreMainTest.decode;
import static com.CymeFen.NineCut.QuoreMainTest.dialogText;
import static com.CymeFen.NineCut.QuoreMainTest.dialogTitle;
import static com.CymeFen.NineCut.QuoreMainTest.mediaPermissions;
import static com.CymeFen.NineCut.QuoreMainTest.photo;
import static com.CymeFen.NineCut.QuoreMainTest.text;
import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;
import static com.CymeFen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CymeFen.NineCut.GalleryProvider;
import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.Panaroma.util.StorageConfiguration;
import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * Panorama from the main menu or a share: split a photo into square tiles, preview, save through
 * the rating gate. Photos as in QuoreMainTest: with three columns each tile is one 120 px square.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * The one application instance serves permissions, preferences, the package name and the
     * clipboard for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GalleryProvider gallery;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Installed anew per test, so the rows the tests count hold only that test's saves.
        gallery = GalleryProvider.install();
        // Granted up front so Split runs without a prompt; the permission test denies them again
        // itself.
        shadowOf(app).grantPermissions(mediaPermissions());
        // A shared storage volume for getExternalMediaDirs(); FileProvider's cached roots are
        // dropped (they outlive a test) and so are the files the volume kept.
        ShadowEnvironment.addExternalDir("sdcard");
        // The static sCache map is reached by reflection and emptied, so FileProvider builds its
        // roots again for this test's volume.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The save location outlives a test, and leftover tiles would break the exact counts of 3
        // and 0 asserted below.
        for (File left : StorageConfiguration.getSaveLocation().listFiles()) {
            left.delete();
        }
    }

    @Test
    public void menuPickSplitsIntoThreeSquareTilesWrittenAtTwiceTheirSizeAndPagedThenAsksForRating() throws Exception {
        // A photo three squares wide and two high, so three columns cut three 120 px squares.
        Uri photo = photo("panorama", 3, 2);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnPanorama).performClick();
        // The Panorama button asks for a picture for a result; answering with the photo makes the
        // menu forward to MainActivity.
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        MainActivity main = follow(menu, MainActivity.class);
        // Three columns, so each tile is one 120 px square.
        columns(main, 3);
        screenshot(main, "panorama-photo");

        split(main);
        File[] written = StorageConfiguration.getSaveLocation().listFiles();
        // Sorted by name so that file index and tile index line up for assertPart.
        Arrays.sort(written);
        assertEquals(3, written.length);
        for (int tile = 0; tile < 3; tile++) {
            // The saved files are decoded at 240 px, twice the square, as the test name states.
            assertPart(tile, 2 * SQUARE, decode(written[tile]));
        }
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager_holder).getVisibility());
        // After a split the pager replaces the editable image, and the next button changes from
        // Split to posting.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.touchIV).getVisibility());
        assertEquals("Post to Instagram", text(main, R.id.nextButton));

        // First session: the rating prompt instead of a save. Rating opens the store and lets the
        // next tap save.
        assertEquals("How do you like PanoraSplit?", dialogTitle());
        // No gallery rows yet: the first session shows the rating prompt instead of saving.
        assertEquals(0, gallery.rows.size());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // The second tap on the same button performs the save, which finishes on a background
        // thread, hence the wait for three rows.
        main.findViewById(R.id.nextButton).performClick();
        waitFor(() -> gallery.rows.size() == 3);
        assertEquals("Saved", dialogTitle());
    }

    @Test
    public void sessionNumber888SavesTilesInReverseOrderCountsTheUseAndBackReturnsToEditing() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // In MyPrefs, 888 is a value at which the split saves straight away, with no rating
        // prompt.
        prefs.edit().putInt("sessionNumber", 888).apply();
        MainActivity main = share(photo("panorama", 3, 2));
        columns(main, 3);
        split(main);
        assertEquals(3, gallery.saved());
        for (int row = 0; row < 3; row++) {
            // Rows are titled panora-0 to panora-2 but hold parts 2, 1, 0, so the gallery gets the
            // tiles in reverse order, at one square each rather than the doubled file size.
            assertEquals("panora-" + row, gallery.rows.get(row).getAsString("title"));
            assertPart(2 - row, SQUARE, gallery.image(row));
        }
        // One finished save counts as one use.
        assertEquals(1, prefs.getInt("numberOfUses", 0));
        assertEquals("Saved", dialogTitle());
        // No Instagram app is installed under Robolectric, so a toast is shown, yet the caption is
        // still on the clipboard.
        assertTrue(ShadowToast.showedToast("Instagram is not installed."));
        assertEquals("#Cologram created with @Cologram #Cologram",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Back on the preview asks first, then returns to editing.
        main.onBackPressed();
        assertEquals("You are about to leave this screen. Are you sure?", dialogText(android.R.id.message));
        assertEquals("Split", text(main, R.id.nextButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.touchIV).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_pager_holder).getVisibility());
    }

    @Test
    public void uncoveredGridCannotSplitAndRotationDecidesWhichPartIsCut() throws Exception {
        // 360x120: two 360 px columns need 180 photo pixels of height, three need 120.
        Uri strip = photo("strip", 3, 1);
        // No columns() call, so the strip's starting selection applies; the split is refused and
        // nothing is written.
        MainActivity main = share(strip);
        split(main);
        assertEquals("Cannot Split", dialogTitle());
        assertEquals("Move, Zoom, or Rotate", text(main, R.id.mainTV));
        assertEquals(0, StorageConfiguration.getSaveLocation().listFiles().length);

        // Turned left, a 3x3 photo shows its right column on top, first row first; turned right,
        // its left column, last row first.
        Uri square = photo("square", 3, 3);
        // The two buttons turn the photo in opposite directions; index 0 turns it left.
        int[] rotations = {R.id.rotateIV, R.id.rotate2IV};
        for (int turn = 0; turn < 2; turn++) {
            // A fresh share each turn, so the second rotation starts from the unturned photo and
            // not from the first turn.
            main = share(square);
            main.findViewById(rotations[turn]).performClick();
            columns(main, 3);
            split(main);
            // The title is read, not compared; the tile files are what this loop checks.
            dialogTitle();
            File[] written = StorageConfiguration.getSaveLocation().listFiles();
            Arrays.sort(written);
            for (int tile = 0; tile < 3; tile++) {
                // Parts are numbered row by row in the 3x3 photo. Turn 0 gives 2, 5, 8, the right
                // column from the top, and turn 1 gives 6, 3, 0, the left column from the bottom.
                assertPart(turn == 0 ? 2 + 3 * tile : 6 - 3 * tile, 2 * SQUARE, decode(written[tile]));
                // Deleted so that the next turn's listing holds only its own three tiles.
                written[tile].delete();
            }
        }
    }

    @Test
    public void startScreenForwardsASharedImageAndOpensStorePages() throws Exception {
        Uri photo = photo("panorama", 3, 2);
        // Shared as image/jpeg here, while the share helper uses image/png, so both types reach
        // the editor.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, send).setup();
        StartActivity start = controller.get();
        MainActivity main = follow(start, MainActivity.class);
        // StartActivity passes the shared URI on as the string extra "imageUri".
        assertEquals(photo.toString(), main.getIntent().getStringExtra("imageUri"));
        // The editor shows the photo at its full 360 px width.
        assertEquals(3 * SQUARE, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.touchIV)).getDrawable()).getBitmap().getWidth());

        // Pro and tutorial both open the developer page, named by the moreads string; review opens
        // the store page.
        String developerPage = "https://play.google.com/store/apps/developer?id=" + start.getString(R.string.moreads);
        String[] pages = {developerPage, developerPage, "market://details?id=" + app.getPackageName()};
        int[] buttons = {R.id.proButton, R.id.tutorialBottom, R.id.reviewBottom};
        for (int i = 0; i < 3; i++) {
            start.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], shadowOf(start).getNextStartedActivity().getDataString());
        }
        start.findViewById(R.id.shareBottom).performClick();
        // Share starts a chooser, and the actual share intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        assertEquals("Go Pro", text(start, R.id.proButton));

        // Back on the start screen it stays there: the share is forwarded once.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void splitAskingForPermissionSplitsOnceGrantedAndAnUnreadablePhotoDoesNotRotate() throws Exception {
        // Denied, so that tapping Split must first ask for permission.
        shadowOf(app).denyPermissions(mediaPermissions());
        MainActivity main = share(photo("panorama", 3, 2));
        columns(main, 3);
        main.findViewById(R.id.nextButton).performClick();
        // Granting through the request result lets the pending split go on with no second tap.
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> !text(main, R.id.mainTV).equals("Splitting..."));
        idle(100);
        assertEquals(3, StorageConfiguration.getSaveLocation().listFiles().length);
        assertEquals("Swipe to Preview your Panorama Split", text(main, R.id.mainTV));
        assertEquals("How do you like PanoraSplit?", dialogTitle());

        // A file that does not exist in the cache directory, so the photo cannot be decoded.
        MainActivity unreadable = share(Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        unreadable.findViewById(R.id.rotateIV).performClick();
        // Rotating with nothing decoded leaves the image view without a drawable and does not
        // crash.
        assertNull(((ImageView) unreadable.findViewById(R.id.touchIV)).getDrawable());
    }

    /** Shares the photo into the Panorama start screen and opens the editor it forwards to. */
    private static MainActivity share(Uri photo) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, send).setup().get();
        return follow(start, MainActivity.class);
    }

    /** Taps the column count in the number strip. */
    private static void columns(MainActivity main, int count) {
        RecyclerView strip = main.findViewById(R.id.recycler_view);
        // The strip starts at two columns, so a count of 3 is child 1.
        strip.getChildAt(count - 2).performClick();
        idle(100);
    }

    /** Taps Split and waits for the background crop to report. */
    private static void split(MainActivity main) {
        main.findViewById(R.id.nextButton).performClick();
        // The status text shows "Splitting..." while the crop runs on its background thread.
        waitFor(() -> !text(main, R.id.mainTV).equals("Splitting..."));
        // The short idle lets the UI updates posted after the crop finish before anything is
        // asserted.
        idle(100);
    }

}
