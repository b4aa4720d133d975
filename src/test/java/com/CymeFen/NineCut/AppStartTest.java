/*
 * Robolectric tests of the app's start path: the splash screen's timing, the first run that copies
 * the asset JSON lists into Preference and Constant, later runs that read them back from
 * Preference, forwarding to GetStartedActivity even without mobile data, and the intents behind
 * GetStarted's privacy, share and rate buttons. Each test builds its activity fresh and steps time
 * forward with idle before checking what was started.
 */
package com.CymeFen.NineCut;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.idle;
import static com.CymeFen.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CymeFen.NineCut.Quoreutil.AppID;
import com.CymeFen.NineCut.ninecutforinstagram.GetStartedActivity;
import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.NineCut.ninecutforinstagram.SplashScreen;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.Preference;
import com.CymeFen.ninecutforinstagram.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunCopiesTheAssetListsAndGetStartedOpensTheMenu() throws Exception {
        // A fresh Robolectric run starts with empty preferences, so the first-run flag must read
        // true here.
        assertTrue(Preference.get_F_time());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1000 ms and then 600 more bracket the 1.5 s splash delay: not finishing at 1000 but
        // finishing at 1600.
        idle(1000);
        assertTrue("still on the splash before 1.5 s", !splash.isFinishing());
        idle(600);
        assertTrue(splash.isFinishing());

        // Each stored string must equal the asset's "list" array in compact JSON form, and
        // Constant must hold the same arrays.
        assertEquals(list("frame_data.json"), Preference.get_frame_data());
        assertEquals(list("frame_two_data.json"), Preference.get_frame_data_two());
        assertEquals(list("effect.json"), Preference.get_effect_data());
        assertEquals(list("frame_data.json"), Constant.frame_array.toString());
        assertEquals(list("frame_two_data.json"), Constant.frame_array_two.toString());
        // The effect array is checked by its count of entries rather than compared with an asset.
        assertEquals(14, Constant.frame_array_effect.length());

        GetStartedActivity getStarted = follow(splash, GetStartedActivity.class);
        RelativeLayout nativeAds = getStarted.findViewById(R.id.nativeAds);
        // The native ad container's first child is expected to be a TextView reading "Ad".
        assertEquals("Ad", ((TextView) nativeAds.getChildAt(0)).getText().toString());
        getStarted.findViewById(R.id.btnGetStated).performClick();
        nextStarted(getStarted, MainMenuActivity.class);
    }

    @Test
    public void laterRunsReadTheListsBackFromPreference() throws Exception {
        // Preferences preset as if an earlier run had finished; their small, distinct values show
        // that the lists come from Preference and not from the assets.
        Preference.set_F_time(false);
        Preference.set_frame_data("[{\"sticker\":\"clipart_3\",\"val\":false}]");
        Preference.set_frame_data_two("[]");
        Preference.set_effect_data("[{\"effectname\":\"GrayEffect\",\"effectstr\":\"effect_gray\"}]");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1600 ms passes the 1.5 s splash delay.
        idle(1600);

        assertEquals("clipart_3", Constant.frame_array.getJSONObject(0).getString("sticker"));
        assertEquals(0, Constant.frame_array_two.length());
        assertEquals("GrayEffect", Constant.frame_array_effect.getJSONObject(0).getString("effectname"));
        // A later run leaves the first-run flag false.
        assertFalse(Preference.get_F_time());
        nextStarted(splash, GetStartedActivity.class);
    }

    @Test
    public void aDeviceWithoutMobileDataStillOpensGetStarted() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Setting the mobile network info to null removes it, so the splash sees no mobile data.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(1600);
        nextStarted(splash, GetStartedActivity.class);
    }

    @Test
    public void privacyShareAndRateStartTheirIntents() {
        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // Both the share text and the rate link are expected to be this store page for the running
        // package.
        String store = "https://play.google.com/store/apps/details?id=" + getStarted.getPackageName();

        getStarted.findViewById(R.id.btnPrivacyPolicy).performClick();
        Intent privacy = shadowOf(getStarted).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppID.privacy_policy_url, privacy.getDataString());

        getStarted.findViewById(R.id.btnShareApp).performClick();
        // Sharing goes through a chooser that wraps a plain-text ACTION_SEND.
        Intent chooser = shadowOf(getStarted).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        getStarted.findViewById(R.id.btnRateApp).performClick();
        Intent rate = shadowOf(getStarted).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
    }

    private static String list(String asset) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            // The asset is a JSON object whose "list" key holds the array; re-serialising it gives
            // the same compact form as the stored strings, whatever the asset's whitespace.
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
            return list.toString();
        }
    }
}
