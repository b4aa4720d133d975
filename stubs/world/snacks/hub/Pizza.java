/*
 * Stand-in for the ad SDK (world.snacks.hub): the ad service is not rebuilt here. It fetches no
 * configuration and shows no ads; it only lets the app's code run: the constructor reports the
 * configuration as loaded, and Native puts a plain "Ad" placeholder in the given container.
 */
package world.snacks.hub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Pizza {

    /**
     * Takes the app name, the configuration link, the package name, the display settings and the
     * ad unit ids in the order the app passes them; none is used. OnJsonDone is called once,
     * posted to the main thread.
     */
    public Pizza(Activity activity, final OnJsonCallBackListner listener, String appName, String configLink,
                 String packageName, int a, int b, String c, int d, int e, String f, String... adUnitIds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnJsonDone();
            }
        });
    }

    /**
     * The app-open splash ad: nothing is shown.
     */
    public static void Splesh_Screen(Context context, int color, int icon, String appName, String mode) {
    }

    /**
     * Fills the container with a plain "Ad" placeholder.
     */
    public static void Native(Context context, ViewGroup container, int type) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
