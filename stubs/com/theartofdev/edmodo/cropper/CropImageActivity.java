/*
 * Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper), which is not
 * served here. The app names it only in a method nothing calls, so it just closes.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
