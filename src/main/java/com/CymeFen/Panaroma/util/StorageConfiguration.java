package com.CymeFen.Panaroma.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * This class handles storing the photo after all the edits
 * on the primary storage.
 */
public class StorageConfiguration {
    /**
     * Must be set through setContext before getBasePath runs on Android Q and later, because it is
     * read there.
     */
    public static Context context;
    public static final String APP_NAME_FOLDER = "Panorama Photo Editor";
    public static final String DARKROOM_FOLDER = "Panorama";

    private static File createFile(File path) {
        // The mkdirs result is ignored, so the returned File may not exist if creation failed.
        if (!path.exists()) {
            //noinspection ResultOfMethodCallIgnored
            path.mkdirs();
        }

        return path;
    }

    /**
     * Every API level has different storage functions
     */
    private static File getBasePath() {
        File path;
        // From Q on, uses the app's first external media directory; before Q, the shared external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = new File(context.getExternalMediaDirs()[0], APP_NAME_FOLDER);
        } else {
            File storageDir = Environment.getExternalStorageDirectory();
            path = new File(storageDir, APP_NAME_FOLDER);
        }
        return createFile(path);
    }

    /**
     * Returns the folder where edited photos are saved.
     */
    public static File getSaveLocation() {
        // Resolves to <base>/Panorama Photo Editor/Panorama, creating both levels when missing.
        return createFile(new File(getBasePath(), DARKROOM_FOLDER));
    }

    /**
     * This method can be called, when changing Activies.
     */
    public static void setContext(Context contex){
        context = contex;
    }

}
