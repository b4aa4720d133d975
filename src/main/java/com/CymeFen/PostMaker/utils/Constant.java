/*
 * Holds app-wide values: request and result codes, storage paths, a clipart drawable list, and
 * mutable static JSON arrays and state shared across screens. It also offers helpers that read
 * bundled JSON assets into strings, check whether a package is installed, and shuffle a JSONArray
 * in place. A lazily created singleton carries the per-instance members, the connection check and
 * a shared bitmap.
 */
package com.CymeFen.PostMaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.CymeFen.ninecutforinstagram.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class Constant {
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_CODE_IMAGE_CROPPER = 2;
    public static final int REQUEST_GALLERY = 1;
    public static String appFolderName = "posplus_toxic";
    /**
     * Built from appFolderName during static initialization, so that field must stay declared
     * above this one; reassigning appFolderName later does not update this value.
     */
    public static String appFolderNameHidden = ("/" + appFolderName);
    /**
     * Resolved once at class load from the public Downloads directory, then the hidden folder
     * path, then test.jpg, giving <Downloads>/posplus_toxic/test.jpg.
     */
    public static final String CROPPED_IMAGE_FILEPATH = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + appFolderNameHidden + "/test.jpg");
    public static int Finish = 100;
    public static int OpenMyPost = 101;
    /**
     * Holds 63 drawables; clipart_45 is not listed, so from index 44 onward the index is two less
     * than the number in the name, e.g. index 44 is clipart_46.
     */
    public static int[] arrSmiley = {R.drawable.clipart_1, R.drawable.clipart_2, R.drawable.clipart_3, R.drawable.clipart_4, R.drawable.clipart_5, R.drawable.clipart_6, R.drawable.clipart_7, R.drawable.clipart_8, R.drawable.clipart_9, R.drawable.clipart_10, R.drawable.clipart_11, R.drawable.clipart_12, R.drawable.clipart_13, R.drawable.clipart_14, R.drawable.clipart_15, R.drawable.clipart_16, R.drawable.clipart_17, R.drawable.clipart_18, R.drawable.clipart_19, R.drawable.clipart_20, R.drawable.clipart_21, R.drawable.clipart_22, R.drawable.clipart_23, R.drawable.clipart_24, R.drawable.clipart_25, R.drawable.clipart_26, R.drawable.clipart_27, R.drawable.clipart_28, R.drawable.clipart_29, R.drawable.clipart_30, R.drawable.clipart_31, R.drawable.clipart_32, R.drawable.clipart_33, R.drawable.clipart_34, R.drawable.clipart_35, R.drawable.clipart_36, R.drawable.clipart_37, R.drawable.clipart_38, R.drawable.clipart_39, R.drawable.clipart_40, R.drawable.clipart_41, R.drawable.clipart_42, R.drawable.clipart_43, R.drawable.clipart_44, R.drawable.clipart_46, R.drawable.clipart_47, R.drawable.clipart_48, R.drawable.clipart_49, R.drawable.clipart_50, R.drawable.clipart_51, R.drawable.clipart_52, R.drawable.clipart_53, R.drawable.clipart_54, R.drawable.clipart_55, R.drawable.clipart_56, R.drawable.clipart_57, R.drawable.clipart_58, R.drawable.clipart_59, R.drawable.clipart_60, R.drawable.clipart_61, R.drawable.clipart_62, R.drawable.clipart_63, R.drawable.clipart_64};
    private static Constant instance = null;
    /**
     * Stays null until some caller assigns it, unlike the frame arrays below, which start out
     * empty.
     */
    public static JSONArray categoryArray = null;
    public static String downLoadFolder = "download";
    public static JSONArray frame_array = new JSONArray();
    public static JSONArray frame_array_effect = new JSONArray();
    public static JSONArray frame_array_two = new JSONArray();
    public static Typeface font_bold;
    public static String image = "image";
    public static Uri imageUri;
    /**
     * An instance field, so it is shared only through the object returned by getInstance.
     */
    public Bitmap image_map = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Constant getInstance() {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    // Queries mobile and wifi state but always reports a connection
    public boolean checkInternectConnection(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without mobile data (Wi-Fi only) has no mobile network info.
        if (mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) {
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        return true;
    }

    /**
     * Sizes the buffer from stream.available(), fills it with one read, then decodes it as UTF-8;
     * returns null when the asset can't be opened or read.
     */
    public static String load_frame(Activity activity) {
        try {
            InputStream stream = activity.getAssets().open("frame_data.json");
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same read as load_frame, for frame_two_data.json; null on an I/O failure.
     */
    public static String load_frame_two(Activity activity) {
        try {
            InputStream stream = activity.getAssets().open("frame_two_data.json");
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same read as load_frame, for appdata.json.
     */
    public static String load_appdata(Activity activity) {
        try {
            InputStream stream = activity.getAssets().open("appdata.json");
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same read as load_frame, for effect.json; null on an I/O failure.
     */
    public static String effect_data(Activity activity) {
        try {
            InputStream stream = activity.getAssets().open("effect.json");
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the lookup's outcome as the answer: info found means installed, NameNotFoundException
     * means not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shuffles in place with a Fisher–Yates pass and returns the same array object. For length 3:
     * i=2 swaps slot 2 with a random slot 0–2, i=1 swaps slot 1 with slot 0 or 1, and i=0 swaps
     * slot 0 with itself. An empty array never enters the loop.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {
        Random random = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int j = random.nextInt(i + 1);
            Object obj = array.get(j);
            // put(index, value) replaces the element at that index, so each swap leaves the length
            // unchanged.
            array.put(j, array.get(i));
            array.put(i, obj);
        }
        return array;
    }
}
