/*
 * Passes the application context to StorageConfiguration when the process starts, before any
 * activity runs.
 */
package com.CymeFen.Panaroma;

import android.app.Application;

import com.CymeFen.Panaroma.util.StorageConfiguration;

public class PanoraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StorageConfiguration.setContext(this);
    }
}
