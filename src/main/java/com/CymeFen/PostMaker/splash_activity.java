/*
 * Startup screen that initializes networking and a static bold font, plays a looping Lottie
 * animation and calls startGalleryCheck. When onPermissionsGranted receives the gallery request
 * code and a connection is available, it starts an ApiCall with Callback. A non-empty response
 * that parses as JSON schedules dashBoardOpen 2.5 seconds later. dashBoardOpen fills the static
 * frame and effect arrays in Constant, either from Constant's loader methods, caching them in
 * Preference, or from the cached Preference strings, and then switches to Dashboard.
 */
package com.CymeFen.PostMaker;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.CymeFen.PostMaker.utils.ApiCall;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.ICallback;
import com.CymeFen.PostMaker.utils.Preference;
import com.CymeFen.ninecutforinstagram.R;
import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class splash_activity extends BaseActivity {
    BaseActivity baseActivity;
    Constant c = Constant.getInstance();
    ApiCall apiCall;
    LottieAnimationView animationView;
    int currentDate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postmaker_splash_acitivity);
        baseActivity = this;
        // AndroidNetworking must be initialized before any request is made, so this runs before
        // the permission flow can start ApiCall.
        AndroidNetworking.initialize(getApplicationContext());
        // The font is loaded once from assets and kept in a static field of Constant.
        Constant.font_bold = Typeface.createFromAsset(getAssets(),
                "font/roboto_bold.ttf");
        startGalleryCheck();
        animationView = findViewById(R.id.icon);
        animationView.setAnimation("splash_lottie.json");
        animationView.loop(true);
        animationView.playAnimation();
        currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            // Only the gallery permission request starts the API call; other codes are ignored.
            case GALLERY_REQUEST_PERMISSIONS:
                // With no connection, only a toast is shown; no request is made and the splash
                // stays on screen.
                if (c.checkInternectConnection(baseActivity)) {
                    apiCall = new ApiCall(baseActivity, new Callback(), new JSONObject());
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    class Callback implements ICallback {
        @Override
        public void run(String result) {
            // An empty string or the literal text "null" counts as no response and is ignored, so
            // the splash stays.
            if (!result.equals("") && !result.equals("null")) {
                try {
                    // Only proceed when the response parses as JSON
                    new JSONObject(result);
                    // Waits 2500 ms before opening the dashboard, so the splash animation stays
                    // visible for that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dashBoardOpen();
                        }
                    }, 2500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void dashBoardOpen() {

        // Connectivity is checked again here, because it may have dropped during the request and
        // the delay.
        if (c.checkInternectConnection(baseActivity)) {
            // When this flag is true, the arrays are built from Constant's loaders. Otherwise they
            // are read only from the strings already saved in Preference.
            if (Preference.get_F_time()) {
                try {
                    // Each loader's text is parsed, its "list" array is stored in Preference, and
                    // the same array is read back into Constant. If one step throws, the arrays
                    // after it are left unset, but the dashboard is still opened.
                    JSONObject object = new JSONObject(Constant.load_frame(baseActivity));
                    Preference.set_frame_data(object.getJSONArray("list").toString());
                    Constant.frame_array = new JSONArray(Preference.get_frame_data());

                    object = new JSONObject(Constant.load_frame_two(baseActivity));
                    Preference.set_frame_data_two(object.getJSONArray("list").toString());
                    Constant.frame_array_two = new JSONArray(Preference.get_frame_data_two());

                    object = new JSONObject(Constant.effect_data(baseActivity));
                    Preference.set_effect_data(object.getJSONArray("list").toString());
                    Constant.frame_array_effect = new JSONArray(Preference.get_effect_data());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Constant.frame_array = new JSONArray(Preference.get_frame_data());
                    Constant.frame_array_two = new JSONArray(Preference.get_frame_data_two());
                    Constant.frame_array_effect = new JSONArray(Preference.get_effect_data());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached whether or not the JSON loading succeeded, as long as a connection is
            // present.
            switchActivityWithFinish(baseActivity, Dashboard.class);
        } else {
            // Without a connection the dashboard is not opened and the user stays on the splash
            // screen.
            Toast.makeText(getApplicationContext(), "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

}
