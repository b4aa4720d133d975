/*
 * Stand-in for the uCrop library (com.yalantis.ucrop), which is not served here. It keeps the calls
 * the editor makes: UCrop.of(source, destination).withOptions(options).start(activity) opens
 * UCropActivity, which copies the image to the destination without a crop UI, and getOutput reads
 * the destination back from the result.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The stand-in shows no crop UI, so the options change nothing. */
    public UCrop withOptions(Options options) {
        return this;
    }

    /** Starts UCropActivity for a result with request code REQUEST_CROP. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The written image's Uri from a RESULT_OK result, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Crop screen colours; accepted for the callers, with no crop UI to colour. */
    public static class Options {

        public void setToolbarColor(int color) {
        }

        public void setCropFrameColor(int color) {
        }

        public void setDimmedLayerColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }
}
