/*
 * Splash screen that waits 1.5 seconds and then, if Constant reports a connection, fills
 * Constant's three static JSON arrays and opens GetStartedActivity. When Preference.get_F_time()
 * is true, the arrays come from Constant's load methods: each object's "list" array is saved into
 * Preference, and the shared array is parsed back from that saved text. Otherwise the arrays are
 * parsed straight from the text already in Preference. Without a connection only a toast appears
 * and the activity stays where it is.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.Preference;
import com.CymeFen.ninecutforinstagram.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    Constant c=Constant.getInstance();
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.activity_splash_screen);
        // The delay is in milliseconds, and the Handler was created on the main thread, so
        // dashBoardOpen runs on the UI thread, where starting an activity and showing a toast are
        // allowed.
        handler.postDelayed(this::dashBoardOpen, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the wait opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    public void dashBoardOpen() {
        if (c.checkInternectConnection(this)) {
            if (Preference.get_F_time()) {
                try {
                    // requireNonNull throws NullPointerException when a loader returns null, and
                    // the JSONException handler below does not catch it.
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(Constant.load_frame(this)));
                    JSONArray frame_list = jsonObject.getJSONArray("list");
                    Preference.set_frame_data(frame_list.toString());
                    Constant.frame_array = new JSONArray(Preference.get_frame_data());

                    jsonObject = new JSONObject(Objects.requireNonNull(Constant.load_frame_two(this)));
                    frame_list = jsonObject.getJSONArray("list");
                    Preference.set_frame_data_two(frame_list.toString());
                    Constant.frame_array_two = new JSONArray(Preference.get_frame_data_two());

                    jsonObject = new JSONObject(Objects.requireNonNull(Constant.effect_data(this)));
                    frame_list = jsonObject.getJSONArray("list");
                    Preference.set_effect_data(frame_list.toString());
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
            Intent i = new Intent(SplashScreen.this, GetStartedActivity.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
}
