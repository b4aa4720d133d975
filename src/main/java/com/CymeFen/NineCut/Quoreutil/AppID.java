/*
 * Holds the app's advertising identifiers and two URLs as public static, non-final strings,
 * grouped by ad network and format. Because nothing is final, any code can read a value through
 * the class or reassign it at runtime, and every later reader sees the new value. The class has no
 * logic and needs no instance.
 */
package com.CymeFen.NineCut.Quoreutil;

public class AppID {


    public static String Tappx="YOUR_TAPPX_ID";


    /**
     * AdMob application identifier, separate from the per-format unit identifiers below.
     */
    public static String Admob_App_ID = "YOUR_ADMOB_APP_ID";

    /**
     * Each AdMob format below has six slots, suffixed 1, 2, 3 and 11, 22, 33. The shown code gives
     * the suffixes no meaning, so keep both sets when adding a format.
     */
    public static String Admob_Inter_ID1 = "id";
    public static String Admob_Inter_ID2 = "id";
    public static String Admob_Inter_ID3 = "id";

    public static String Admob_Inter_ID11= "id";
    public static String Admob_Inter_ID22 = "id";
    public static String Admob_Inter_ID33 = "id";


    public static String Admob_rvi_ID1 = "id";
    public static String Admob_rvi_ID2 = "id";
    public static String Admob_rvi_ID3 = "id";
    public static String Admob_rvi_ID11= "id";
    public static String Admob_rvi_ID22 = "id";
    public static String Admob_rvi_ID33 = "id";

    public static String Admob_Banner_ID1 = "idr";
    public static String Admob_Banner_ID2 = "idr";
    public static String Admob_Banner_ID3 = "idr";
    public static String Admob_Banner_ID11= "idr";
    public static String Admob_Banner_ID22 = "idr";
    public static String Admob_Banner_ID33 = "idr";

    public static String Admob_Native_ID1 = "id";
    public static String Admob_Native_ID2 = "id";
    public static String Admob_Native_ID3 = "id";
    public static String Admob_Native_ID11= "id";
    public static String Admob_Native_ID22 = "id";
    public static String Admob_Native_ID33 = "id";


    public static String Admob_AppOpen_ID1 = "id";
    public static String Admob_AppOpen_ID2 = "id";
    public static String Admob_AppOpen_ID3 = "id";
    public static String Admob_AppOpen_ID11= "id";
    public static String Admob_AppOpen_ID22 = "id";
    public static String Admob_AppOpen_ID33 = "id";


    /**
     * The AC group has one game identifier plus banner, interstitial and rewarded placement names.
     */
    public static String AC_App_ID = "YOUR_UNITY_GAME_ID";
    public static String AC_Banner_ID = "Banner_Android";
    public static String AC_Inter_ID = "Interstitial_Android";
    public static String AC_reward_ID = "Rewarded_Android";







    /**
     * Each FB format below has five numbered slots, 1 to 5, unlike the six-slot AdMob groups.
     */
    public static String FB_Banner1 = "id";
    public static String FB_Banner2 = "id";
    public static String FB_Banner3 = "id";
    public static String FB_Banner4 = "id";
    public static String FB_Banner5 = "id";

    public static String FB_Inter1 = "id";
    public static String FB_Inter2 = "id";
    public static String FB_Inter3 = "id";
    public static String FB_Inter4 = "id";
    public static String FB_Inter5 = "id";

    public static String FB_Native1 = "id";
    public static String FB_Native2= "id";
    public static String FB_Native3 = "id";
    public static String FB_Native4 = "id";
    public static String FB_Native5 = "id";

    public static String FB_NativeSmall1 = "id";
    public static String FB_NativeSmall2 = "id";
    public static String FB_NativeSmall3 = "id";
    public static String FB_NativeSmall4 = "id";
    public static String FB_NativeSmall5 = "id";


    public static String FB_MR1	= "id";
    public static String FB_MR2 = "id";
    public static String FB_MR3 = "id";
    public static String FB_MR4 = "id";
    public static String FB_MR5 = "id";


    /**
     * Ads_Link and privacy_policy_url are plain strings with no validation here.
     */
    public static String Ads_Link = "https://ads.example/config.json";
    public static String privacy_policy_url = "https://privacy.example";
}
