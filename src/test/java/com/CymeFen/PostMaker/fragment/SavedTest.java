/*
 * Tests the Saved tab and its viewer on real JPEG files written to the public Download folder.
 * savedPosts writes a red post and a blue post. savedGrid opens My Post and finds the Saved
 * fragment's grid, and openFirst taps the first tile and follows the viewer it starts. Posts are
 * told apart by colour through showsRed, because the expected order comes from the folder listing.
 * MediaProvider captures the path the app removes from the media store. A final test draws the
 * viewer's picture at two sizes and samples its alpha.
 */
package com.CymeFen.PostMaker.fragment;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.screenshot;
import static com.CymeFen.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.PostMaker.CreationViewActivity;
import com.CymeFen.PostMaker.Dashboard;
import com.CymeFen.PostMaker.DashboardTest;
import com.CymeFen.PostMaker.Preview;
import com.CymeFen.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * My Post's Saved tab on the files in Download/posplus_toxic/download and the viewer a tap opens:
 * preview, share, WhatsApp and Messenger checks, delete after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedTest {

    /** The media provider: records the paths whose Files rows the app deletes. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test reads it without a reference to the provider instance. The delete
         * test clears it before acting.
         */
        static final List<String> deleted = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Keeps only the first selection argument, which the test expects to be the deleted
            // file's canonical path.
            deleted.add(selectionArgs[0]);
            // Reports one deleted row whatever the selection.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes two saved posts as Save_view names them, a red and a blue JPEG, in that order. */
    private static File[] savedPosts() throws Exception {
        // Marks external storage as mounted before the public Download folder is built and
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "posplus_toxic/download");
        folder.mkdirs();
        // The red file gets the earlier time in its name, but the tests do not assume the grid
        // follows name order.
        File[] files = {new File(folder, "20240101_100000.jpeg"), new File(folder, "20240101_110000.jpeg")};
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (OutputStream out = new FileOutputStream(files[i])) {
                // JPEG at quality 95 is lossy, so decoded colours are near but not exactly pure
                // red or blue; this is why showsRed uses thresholds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }

    /** Whether the view shows a decoded picture that is red rather than blue. */
    private static boolean showsRed(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre pixel, away from the corners the viewer rounds.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Example: a decoded red pixel near (254, 0, 0) passes, and a blue one near (0, 0, 254)
        // fails the red test.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    /** Opens the dashboard's My Post view and returns the Saved grid. */
    private static RecyclerView savedGrid(Dashboard dashboard) {
        dashboard.findViewById(R.id.mypostIcon).performClick();
        // Lets the fragment transaction and the grid's layout run before the fragments are
        // searched.
        idle(500);
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Saved) {
                return fragment.getView().findViewById(R.id.rec);
            }
        }
        throw new AssertionError("Saved is not shown");
    }

    /** Taps the first post in Saved and returns the viewer it opens. */
    private static CreationViewActivity openFirst(Dashboard dashboard) {
        // findViewHolderForAdapterPosition returns null if position 0 has no bound holder, which
        // would throw here.
        savedGrid(dashboard).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        return follow(dashboard, CreationViewActivity.class);
    }

    @Test
    public void savedListsTheFilesAndATapOpensTheViewerOnThatFileWhosePreviewShowsIt() throws Exception {
        File[] files = savedPosts();
        // The order of listFiles is not sorted, so this array serves as the expected order of both
        // the grid and the filepath extra.
        String[] listed = Arrays.stream(files[0].getParentFile().listFiles()).map(File::getAbsolutePath).toArray(String[]::new);
        Dashboard dashboard = DashboardTest.openDashboard();
        RecyclerView grid = savedGrid(dashboard);
        assertEquals(2, grid.getAdapter().getItemCount());

        for (int position = 0; position < 2; position++) {
            ImageView tile = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
            // waitFor idles the looper every 20 ms, for up to 10 seconds, until the tile has a
            // drawable.
            waitFor(() -> tile.getDrawable() != null);
            // Example: if the listing puts the blue file first, position 0 expects blue and
            // position 1 expects red.
            boolean red = listed[position].equals(files[0].getAbsolutePath());
            assertEquals(red, showsRed(tile));
            tile.performClick();
            CreationViewActivity viewer = follow(dashboard, CreationViewActivity.class);
            // The viewer receives the tapped position, every listed path, and the number of paths.
            assertEquals(position, viewer.getIntent().getIntExtra("position", -1));
            assertArrayEquals(listed, viewer.getIntent().getStringArrayExtra("filepath"));
            assertEquals(2, viewer.getIntent().getIntExtra("size", 0));
            ImageView shown = viewer.findViewById(R.id.viewImage);
            waitFor(() -> shown.getDrawable() != null);
            assertEquals(red, showsRed(shown));

            viewer.findViewById(R.id.btn_preview).performClick();
            Preview preview = follow(viewer, Preview.class);
            // The preview gets the same path as a single url extra, not the whole list.
            assertEquals(listed[position], preview.getIntent().getStringExtra("url"));
            ImageView full = preview.findViewById(R.id.preImage);
            waitFor(() -> full.getDrawable() != null);
            assertEquals(red, showsRed(full));
            // Screenshots are saved once, on the red post's pass.
            if (red) {
                screenshot(dashboard, "saved");
                screenshot(viewer, "creation-view");
            }
            // Both screens are closed, so the next pass taps the grid on the dashboard again.
            preview.findViewById(R.id.img_back).performClick();
            assertTrue(preview.isFinishing());
            viewer.findViewById(R.id.img_backfullgallery).performClick();
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void deletingInTheViewerAsksFirstThenRemovesTheFileAndSavedReloads() throws Exception {
        savedPosts();
        // Registers MediaProvider under the media store's authority, so the app's delete reaches
        // it instead of a missing provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.deleted.clear();
        Dashboard dashboard = DashboardTest.openDashboard();
        CreationViewActivity viewer = openFirst(dashboard);
        File target = new File(viewer.getIntent().getStringArrayExtra("filepath")[0]);

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Answering no must close the dialog and leave the file and the viewer as they were.
        confirm.findViewById(R.id.button_no).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(target.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // The second click opens a new dialog, and getLatestDialog returns that one.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        idle(500);
        assertFalse(target.exists());
        // Exactly one media-store delete, carrying the file's canonical path.
        assertEquals(List.of(target.getCanonicalPath()), MediaProvider.deleted);
        assertTrue(viewer.isFinishing());
        // Reopening My Post rebuilds the grid, which should now list only the remaining file.
        assertEquals(1, savedGrid(dashboard).getAdapter().getItemCount());
    }

    /** The shared Uri is the app's content Uri, through which a receiving app reads the saved file. */
    private static void assertReceiverReads(CreationViewActivity viewer, Uri shared, String path) throws Exception {
        assertEquals("content", shared.getScheme());
        try (InputStream in = viewer.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void viewerSharesTheFileAndSendsToWhatsAppOrMessengerOnlyWhenInstalled() throws Exception {
        // FileProvider keeps its roots for the whole process; each test has new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        savedPosts();
        // On a device the public Download folder is inside the external storage directory, the
        // provider's external root; Robolectric keeps the two apart unless told.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        CreationViewActivity viewer = openFirst(DashboardTest.openDashboard());
        String path = viewer.getIntent().getStringArrayExtra("filepath")[0];
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // Share opens a chooser whose inner SEND intent carries the file as EXTRA_STREAM.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Reading the shared Uri through the resolver must yield the file's exact bytes.
        assertReceiverReads(viewer, share.getParcelableExtra(Intent.EXTRA_STREAM), path);

        // Each pair is a package name and the label that the app's install toast shows for it.
        String[][] apps = {{"com.whatsapp", "whatsapp"}, {"com.facebook.orca", "Facebook massenger"}};
        for (int i = 0; i < 2; i++) {
            View button = viewer.findViewById(i == 0 ? R.id.btn_whatspp : R.id.btn_facebook);
            button.performClick();
            // Before the package exists, the click starts nothing and only shows the toast.
            assertNull(shadowOf(viewer).getNextStartedActivity());
            assertEquals("Please Install " + apps[i][1] + " !", ShadowToast.getTextOfLatestToast());
            PackageInfo installed = new PackageInfo();
            installed.packageName = apps[i][0];
            // Installing the package on the shadow package manager lets the next click send the
            // file to it.
            shadowOf(viewer.getPackageManager()).installPackage(installed);
            button.performClick();
            Intent sent = shadowOf(viewer).getNextStartedActivity();
            // The second click must address the intent to that package and share the same file.
            assertEquals(apps[i][0], sent.getPackage());
            assertReceiverReads(viewer, sent.getParcelableExtra(Intent.EXTRA_STREAM), path);
        }

        // The file gone behind the viewer's back: sharing says so and closes the viewer.
        new File(path).delete();
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertEquals(viewer.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerPictureKeepsItsRoundedCornersWhenDrawnAgainSmaller() throws Exception {
        savedPosts();
        CreationViewActivity viewer = openFirst(DashboardTest.openDashboard());
        ImageView shown = viewer.findViewById(R.id.viewImage);
        waitFor(() -> shown.getDrawable() != null);
        Bitmap drawn = null;
        // The picture is drawn at 300 pixels, then again at 200, and only the second bitmap is
        // kept.
        for (int side : new int[]{300, 200}) {
            shown.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, side, side);
            drawn = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(drawn));
        }
        // Example: at 200 pixels, (100, 100) is the centre and must be fully opaque, while (199,
        // 199) is the corner and must be fully transparent.
        assertEquals(255, Color.alpha(drawn.getPixel(100, 100)));
        assertEquals(0, Color.alpha(drawn.getPixel(199, 199)));
    }
}
