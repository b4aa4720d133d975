package com.CymeFen.PostMaker.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast. Call on the UI thread.
 */
public class Toaster {

    public static void make(Context ctx, int stringResId) {
        Toast.makeText(ctx, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void make(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
