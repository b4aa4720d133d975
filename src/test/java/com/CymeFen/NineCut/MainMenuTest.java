/*
 * Robolectric tests of MainMenuActivity's buttons: Nine Cut and Post Maker start their screens
 * directly, while Panorama first needs the media read permissions, then opens an image picker and
 * passes the picked Uri, as a string extra "imageUri", to the panorama MainActivity. A refused
 * permission or a cancelled pick only shows a toast.
 */
package com.CymeFen.NineCut;

import static com.CymeFen.TestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.NineCut.ninecutforinstagram.QuoreStart;
import com.CymeFen.Panaroma.MainActivity;
import com.CymeFen.PostMaker.Dashboard;
import com.CymeFen.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The two permissions Panorama requests together, in this order.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Test
    public void eachButtonOpensItsTool() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnNineCut).performClick();
        nextStarted(menu, QuoreStart.class);
        menu.findViewById(R.id.btnPostMaker).performClick();
        nextStarted(menu, Dashboard.class);

        // Granted before the click, so Panorama goes straight to the picker without a permission
        // request.
        shadowOf(menu.getApplication()).grantPermissions(MEDIA);
        menu.findViewById(R.id.btnPanorama).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picker's result is simulated; the test only compares the Uri's string, so the
        // content Uri is never read.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent panorama = nextStarted(menu, MainActivity.class);
        assertEquals(photo.toString(), panorama.getStringExtra("imageUri"));
    }

    @Test
    public void panoramaAsksForThePermissionAndToastsOnRefusalOrNoPick() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnPanorama).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // Request code 1 is the code the results below are sent back with.
        assertEquals(1, request.requestCode);
        assertArrayEquals(MEDIA, request.requestedPermissions);
        // Robolectric records the permission dialog as a started activity; taking it off here
        // leaves the later null checks about the picker alone.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());

        // Both permissions denied: a toast and no picker.
        menu.onRequestPermissionsResult(1, MEDIA, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is needed to access your photos.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Both granted: the picker starts, and a cancelled pick gives a toast and starts nothing
        // further.
        menu.onRequestPermissionsResult(1, MEDIA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("No photo was selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
