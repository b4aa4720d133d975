/*
 * Wraps the private SharedPreferences file "basePref" with typed get and put calls for booleans
 * and strings. Each put goes through one shared editor and is applied right away: in memory at
 * once, and written to disk in the background.
 */
package com.CymeFen.NineCut.Quoreutil;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPref {

    /**
     * Static, so each new MyPref replaces the context held for all instances.
     */
    private static Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public MyPref(Context context) {
        MyPref.context = context;
        sharedPreferences = context.getSharedPreferences("basePref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue){
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value){
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue){
        return sharedPreferences.getString(key, defValue);
    }
}
