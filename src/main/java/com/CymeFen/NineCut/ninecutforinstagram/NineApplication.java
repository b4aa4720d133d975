/*
 * Records itself in the static instance field during onCreate; getInstance returns that field,
 * which stays null until onCreate has run.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import com.CymeFen.PostMaker.utils.Preference;

public class NineApplication extends Preference {
    public static final String TAG = "NineApplication";
    public static NineApplication instance;
    public static synchronized NineApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }
}
