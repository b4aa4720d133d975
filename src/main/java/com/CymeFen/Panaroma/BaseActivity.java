/*
 * Base activity holding the pro-trial check and the in-app review prompt, both backed by the
 * "MyPrefs" shared preferences under the keys "numberOfUses" and "sessionNumber". The stored
 * session number is a counter and a state at once: ordinary values count sessions, while the
 * sentinels 999 and 888 mark the prompt as finished. Each getter rereads its preference into a
 * static field shared by all activities. reviewAlert and its dialog buttons write new values back
 * with apply. review opens the app's store page and falls back to a web link.
 */
package com.CymeFen.Panaroma;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.CymeFen.ninecutforinstagram.R;

public class BaseActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "MyPrefs";
    public static final int MAX_TRIAL_USES = 2;

    AlertDialog reviewDialog;
    /**
     * These sentinels sit above ASK_AFTER_SESSIONS, so askForReview has to exclude them
     * explicitly; RESET_SESSION_NUMBER restarts the count.
     */
    public final int ALREADY_RATED = 888;
    public final int ASK_AFTER_SESSIONS = 4;
    public final int DONT_ASK_AGAIN = 999;
    public final int RESET_SESSION_NUMBER = 0;
    /**
     * Static, so the last value read by any subclass is seen by all of them until the next read.
     */
    public static int numberOfUses = 0;


    public static int sessionNumber = 0;


    public BaseActivity() {
    }


    //========================== Pro Version ================================
    public boolean askForPro() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        numberOfUses = settings.getInt("numberOfUses", 0);
        // True once the stored count reaches MAX_TRIAL_USES and StartActivity.fullVersionStatus is
        // false. With a count of 2 and no full version this returns true; with 1 it returns false.
        if (numberOfUses >= MAX_TRIAL_USES && !StartActivity.fullVersionStatus) {
            return true;
        } else {
            return false;
        }
    }

    public boolean askForReview() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        sessionNumber = settings.getInt("sessionNumber", 0);
        // A stored 5 returns true. 999 and 888 are also at least 4, so without the two inequality
        // checks a user who declined or rated would be asked again.
        if (sessionNumber >= ASK_AFTER_SESSIONS && sessionNumber != DONT_ASK_AGAIN && sessionNumber != ALREADY_RATED) {
            return true;
        } else {
            return false;
        }
    }

    public int reviewStatus() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Also refreshes the static copy as a side effect.
        sessionNumber = settings.getInt("sessionNumber", 0);
        return sessionNumber;

    }

    public void reviewAlert() {
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The counter is cleared before the dialog shows, so closing the dialog without pressing
        // any button still restarts the count from zero.
        sessionNumber = RESET_SESSION_NUMBER;
        settings.edit().putInt("sessionNumber", sessionNumber).apply();
        reviewDialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle("Enjoying " + getString(R.string.app_name) + "?")
                .setMessage("Are you enjoying our app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // If yes they like the App, show 5-star rating
                    public void onClick(DialogInterface dialog, int which) {
                        // Liking the app leads to a second dialog asking for a rating, and each of
                        // its buttons stores a new session state.
                        new AlertDialog.Builder(BaseActivity.this)
                                .setTitle("Review")
                                .setMessage("We would love it if you leave us a 5 star review.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // DONT_ASK_AGAIN is written before leaving for the store,
                                        // so the prompt stops whether or not a rating is actually
                                        // left.
                                        sessionNumber = DONT_ASK_AGAIN;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                        review(false);

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining here only restarts the count, so askForReview
                                        // becomes true again once the stored value reaches
                                        // ASK_AFTER_SESSIONS.
                                        sessionNumber = RESET_SESSION_NUMBER;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                        dialog.dismiss();
                                    }
                                })
                                .setNeutralButton("Don't Ask Again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sessionNumber = DONT_ASK_AGAIN;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                        dialog.dismiss();

                                    }
                                })
                                .show();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // If they don't like the app, ask for feedback
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(BaseActivity.this)
                                .setTitle("Feedback")
                                .setMessage("Care to send us feedback so we can make improvements?")
                                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Agreeing to give feedback also ends future prompts.
                                        sessionNumber = DONT_ASK_AGAIN;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        sessionNumber = RESET_SESSION_NUMBER;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                        dialog.dismiss();
                                    }
                                })
                                .setNeutralButton("Don't Ask Again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sessionNumber = DONT_ASK_AGAIN;
                                        settings.edit().putInt("sessionNumber", sessionNumber).apply();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                })
                .show();
    }


    //=========================== Store Review ================================== //
    public void review(boolean ismyPackage) {
        String appmarketpackage = getPackageName();
        if (ismyPackage) {
            appmarketpackage = getPackageName(); //My app or publisher
        }
        Uri uri = Uri.parse("market://details?id=" + appmarketpackage);
        String linkdata = "http://play.google.com/store/apps/details?id=" + appmarketpackage;
        Uri link = Uri.parse(linkdata);
        // NO_HISTORY keeps the store off the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens
        // it as a separate task in recents rather than inside this app's task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        goMarket.addFlags(flags);
        try {
            startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        }
    }
}
