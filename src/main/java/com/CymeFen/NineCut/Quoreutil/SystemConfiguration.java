package com.CymeFen.NineCut.Quoreutil;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the screens. Called before setContentView, so it works on the window
 * alone.
 */
public class SystemConfiguration {

    /**
     * ICON_LIGHT draws white status bar icons, for dark screens; ICON_DARK draws dark ones.
     */
    public enum IconColor {
        ICON_LIGHT, ICON_DARK
    }

    /**
     * Makes the status bar transparent and lets the content draw under it, with icons in the given
     * colour.
     */
    public static void setTransparentStatusBar(Activity activity, IconColor color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (color == IconColor.ICON_DARK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
