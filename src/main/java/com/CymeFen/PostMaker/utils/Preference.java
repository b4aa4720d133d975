/*
 * Keeps app settings and cached data in the private "postplus" SharedPreferences file behind
 * static getters and setters. As an Application subclass, its onCreate fills the two static
 * fields, so every accessor needs onCreate to have run first; before that both are null. Each
 * setter writes with commit, which is synchronous, and ignores its boolean result.
 */
package com.CymeFen.PostMaker.utils;

import android.content.SharedPreferences;

import com.CymeFen.Panaroma.PanoraApplication;

public class Preference extends PanoraApplication {
    private static SharedPreferences.Editor prefEditor;
    private static SharedPreferences preferences;

    /**
     * Runs once when the application process starts, before any activity is created, which is what
     * makes the static fields usable from anywhere afterwards.
     */
    public void onCreate() {
        super.onCreate();
        // One editor is shared by all setters.
        preferences = getSharedPreferences("postplus", MODE_PRIVATE);
        prefEditor = preferences.edit();
    }

    public static void set_F_time(boolean firstTime) {
        prefEditor.putBoolean("f_time", firstTime).commit();
    }

    /**
     * Defaults to true, so a fresh install reads true until set_F_time(false) has been stored.
     */
    public static boolean get_F_time() {
        return preferences.getBoolean("f_time", true);
    }

    public static void set_frame_data(String frameData) {
        prefEditor.putString("frame", frameData).commit();
    }

    /**
     * Like the other string getters, returns an empty string when the key has never been written.
     */
    public static String get_frame_data() {
        return preferences.getString("frame", "");
    }

    public static void set_frame_data_two(String frameData) {
        prefEditor.putString("frame_two", frameData).commit();
    }

    public static String get_frame_data_two() {
        return preferences.getString("frame_two", "");
    }

    public static void set_effect_data(String effectData) {
        prefEditor.putString("effect", effectData).commit();
    }

    public static String get_effect_data() {
        return preferences.getString("effect", "");
    }

    /**
     * Each ad id is stored under a fixed key that its getter must match, e.g. intertialID here; a
     * mismatched key would read back an empty string.
     */
    public static void setIntertialAdId(String adId) {
        prefEditor.putString("intertialID", adId).commit();
    }

    public static String getIntertialAdId() {
        return preferences.getString("intertialID", "");
    }

    public static void setNativeAdId(String adId) {
        prefEditor.putString("nativeId", adId).commit();
    }

    public static String getNativeAdId() {
        return preferences.getString("nativeId", "");
    }

    public static void setBannerAdId(String adId) {
        prefEditor.putString("bannerId", adId).commit();
    }

    public static String getBannerAdId() {
        return preferences.getString("bannerId", "");
    }

    public static void setRewardedAdId(String adId) {
        prefEditor.putString("rewardedId", adId).commit();
    }

    public static String getRewardedAdId() {
        return preferences.getString("rewardedId", "");
    }

    public static void setAppopenId(String adId) {
        prefEditor.putString("appopenId", adId).commit();
    }

    public static String getAppopenAdId() {
        return preferences.getString("appopenId", "");
    }

    /**
     * Returns 0 if adDate has never been stored.
     */
    public static int getAdaDate() {
        return preferences.getInt("adDate", 0);
    }

    /**
     * Writes adDate, which getAdaDate reads.
     */
    public static void setAdaDate(int date) {
        prefEditor.putInt("adDate", date).commit();
    }

    public static void setApiCall(String apiCall) {
        prefEditor.putString("Apicall", apiCall).commit();
    }

    public static String getApiCall() {
        return preferences.getString("Apicall", "");
    }

    /**
     * Returns 0 if ApiDate has never been stored; SetApiDate writes it.
     */
    public static int getApiDate() {
        return preferences.getInt("ApiDate", 0);
    }

    public static void SetApiDate(int date) {
        prefEditor.putInt("ApiDate", date).commit();
    }
}
