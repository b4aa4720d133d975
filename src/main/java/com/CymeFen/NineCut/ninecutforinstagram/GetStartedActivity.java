/*
 * Runs the entry screen: onCreate sets the layout, builds the ad helper Pizza and shows its
 * splash, then wires four buttons that open the main menu, the privacy page, a share chooser and
 * the store listing. Because the activity passes itself as the OnJsonCallBackListner, Pizza calls
 * OnJsonDone back later, and only then is the native ad placed into the nativeAds container. The
 * layout must already be set when that callback arrives, since the container is looked up by id.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.CymeFen.NineCut.Quoreutil.AppID;
import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.ninecutforinstagram.R;

import world.snacks.hub.OnJsonCallBackListner;
import world.snacks.hub.Pizza;

public class GetStartedActivity extends AppCompatActivity implements OnJsonCallBackListner {
    private ImageView btnGetStated, btnPrivacyPolicy, btnShareApp, btnRateApp;
    /**
     * Public and static, so the Pizza built here outlives this activity object and any class can
     * reach it; each onCreate replaces it with a new instance.
     */
    public static Pizza pizza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.activity_get_started);
        //ad integrated library//
        initAds();
        // initViews must run before initClicks; otherwise the button fields are still null and
        // setOnClickListener throws a NullPointerException.
        initViews();
        initClicks();

    }

    private void initAds() {
        // The activity goes in twice, once as GetStartedActivity.this and once as the
        // OnJsonCallBackListner that later receives OnJsonDone; the remaining arguments are the
        // app name, the package name, literal settings and the IDs held in AppID.
        pizza = new Pizza(
                GetStartedActivity.this,
                this,
                getResources().getString(R.string.app_name),
                AppID.Ads_Link,
                getPackageName(),
                1,
                1,
                "L",
                1,
                1,
                "4",
                AppID.FB_Banner1, //FB Banner ID 1//
                AppID.FB_Banner2,
                AppID.FB_Banner3,
                AppID.FB_Banner4,
                AppID.FB_Banner5,
                AppID.FB_MR1,
                AppID.FB_MR2,
                AppID.FB_MR3,
                AppID.FB_MR4,
                AppID.FB_MR5,
                AppID.FB_Inter1,
                AppID.FB_Inter2,
                AppID.FB_Inter3,
                AppID.FB_Inter4,
                AppID.FB_Inter5,
                AppID.FB_Native1,
                AppID.FB_Native2,
                AppID.FB_Native3,
                AppID.FB_Native4,
                AppID.FB_Native5,
                AppID.FB_NativeSmall1,
                AppID.FB_NativeSmall2,
                AppID.FB_NativeSmall3,
                AppID.FB_NativeSmall4,
                AppID.FB_NativeSmall5,
                AppID.AC_App_ID,
                AppID.AC_Inter_ID,
                AppID.AC_Banner_ID,
                AppID.AC_reward_ID,
                AppID.Tappx,
                AppID.Admob_App_ID,
                AppID.Admob_Inter_ID1,
                AppID.Admob_Inter_ID11,
                AppID.Admob_Inter_ID2,
                AppID.Admob_Inter_ID22,
                AppID.Admob_Inter_ID3,
                AppID.Admob_Inter_ID33,
                AppID.Admob_Banner_ID1,
                AppID.Admob_Banner_ID11,
                AppID.Admob_Banner_ID2,
                AppID.Admob_Banner_ID22,
                AppID.Admob_Banner_ID3,
                AppID.Admob_Banner_ID33,
                AppID.Admob_Native_ID1,
                AppID.Admob_Native_ID11,
                AppID.Admob_Native_ID2,
                AppID.Admob_Native_ID22,
                AppID.Admob_Native_ID3,
                AppID.Admob_Native_ID33,
                AppID.Admob_AppOpen_ID1,
                AppID.Admob_AppOpen_ID11,
                AppID.Admob_AppOpen_ID2,
                AppID.Admob_AppOpen_ID22,
                AppID.Admob_AppOpen_ID3,
                AppID.Admob_AppOpen_ID33,
                AppID.Admob_rvi_ID1,
                AppID.Admob_rvi_ID11,
                AppID.Admob_rvi_ID2,
                AppID.Admob_rvi_ID22,
                AppID.Admob_rvi_ID3,
                AppID.Admob_rvi_ID33);

        // A static call, separate from the pizza field, given the activity, a colour parsed from
        // the hex string, the launcher icon and the app name.
        Pizza.Splesh_Screen(
                GetStartedActivity.this,
                Color.parseColor("#265D93"),
                R.drawable.ic_launcher,
                getResources().getString(R.string.app_name),
                "0");


    }


    private void initClicks() {
        btnGetStated.setOnClickListener(view ->
                startActivity(new Intent(GetStartedActivity.this, MainMenuActivity.class))
        );
        btnPrivacyPolicy.setOnClickListener(view -> {
            try {
                // ACTION_VIEW on a URL needs an installed app that handles it; if none does,
                // startActivity throws ActivityNotFoundException, which the catch only logs, so
                // the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppID.privacy_policy_url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btnShareApp.setOnClickListener(view -> {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the store listing address built from this app's package name
                // at run time.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                // Wrapping in a chooser makes the system list the apps that accept plain text
                // instead of going straight to a default.
                startActivity(Intent.createChooser(shareIntent, "Choose a sharing option:"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btnRateApp.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initViews() {
        btnGetStated = findViewById(R.id.btnGetStated);
        btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
        btnShareApp = findViewById(R.id.btnShareApp);
        btnRateApp = findViewById(R.id.btnRateApp);
    }

    @Override
    public void OnJsonDone() {
        // native ad//
        RelativeLayout adNative = findViewById(R.id.nativeAds);
        // Runs only after Pizza reports back through this listener; findViewById returns null if
        // the current layout has no nativeAds view.
        Pizza.Native(GetStartedActivity.this, adNative, 2);
    }
}
