/*
 * Drives the settings screen under Robolectric: the dashboard's gear opens it, and each of its
 * three rows is then tapped in adapter order. tap checks the row's label and returns the intent
 * that this tap recorded. The privacy and rate rows must each send a VIEW intent on a fixed URL.
 * The share row must send a chooser that wraps a plain-text SEND of the app's store link, and the
 * back arrow must finish the activity.
 */
package com.CymeFen.PostMaker;

import static com.CymeFen.TestSupport.follow;
import static com.CymeFen.TestSupport.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.ninecutforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Settings opened from the dashboard's gear: each of its three rows sends its intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingTest {

    @Test
    public void rowsOpenPrivacyPolicyRatePageAndShareTheAppLink() throws Exception {
        Dashboard dashboard = DashboardTest.openDashboard();
        dashboard.findViewById(R.id.btn_setting).performClick();
        Setting setting = follow(dashboard, Setting.class);
        screenshot(setting, "setting");
        RecyclerView rows = setting.findViewById(R.id.recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The link is built from the running package name, and both the rate row and the share row
        // are compared with it.
        String store = "https://play.google.com/store/apps/details?id=" + setting.getPackageName();

        Intent privacy = tap(setting, rows, 0, "Privacy policy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://appmaker.example/p/privacy-policy.html", privacy.getDataString());

        Intent rate = tap(setting, rows, 1, "Rate App");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        Intent chooser = tap(setting, rows, 2, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so the type and text checks
        // are made on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        setting.findViewById(R.id.img_back).performClick();
        assertTrue(setting.isFinishing());
    }

    /** Taps the row showing the given label and returns the intent it sent. */
    private static Intent tap(Setting setting, RecyclerView rows, int position, String label) {
        // findViewHolderForAdapterPosition returns null for a row with no bound holder, so this
        // relies on all three rows being laid out on the 360x640dp screen.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(label, ((TextView) row.findViewById(R.id.menuName)).getText().toString());
        row.findViewById(R.id.main).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the intent
        // its own click started.
        return shadowOf(setting).getNextStartedActivity();
    }
}
