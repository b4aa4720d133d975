/*
 * Shared constants: three distinct int codes, 0 to 2, so results can be told apart, and one string
 * extra key.
 */
package com.CymeFen.PostMaker.imagetasklib.utils;

public class ConstantLib {

    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CODE_IMAGE_CROPPER = 2;

    public static final String EXTRA_KEY_IMAGE_SOURCE = "e1";
}
