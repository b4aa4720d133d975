/*
 * Start screen that restores the saved full-version flag, styles the Pro button to match it, and
 * wires the Pro, share, review and tutorial buttons. Two of these open the developer's store page,
 * and one opens a share chooser. On each start, an incoming ACTION_SEND intent carrying an image
 * is forwarded once to MainActivity as a string extra. The static fullVersionStatus is shared
 * state: onCreate loads it from the "MyPrefs" preferences and updateFullVersion writes both the
 * static field and the preference. Billing errors can be reported through complain, which goes
 * through alert to a dialog on the UI thread.
 */
package com.CymeFen.Panaroma;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.CymeFen.ninecutforinstagram.R;

public class StartActivity extends BaseActivity{

    static final String TAG_BILLING = "Billing";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public static final String SKU_FULL_VERSION = "full_version";

    public static final String FULL_VERSION = "fullVersionStatus";

    /**
     * Static, so other classes can read it without an instance; the initial true is replaced in
     * onCreate by the stored value, which defaults to false.
     */
    public static  boolean fullVersionStatus = true;

    static final int RC_REQUEST = 10111;

    String forHelper;

    private RelativeLayout iconIV;

    String payload = "PAYLOAD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panaroma_activity_start);

        ImageView startButton = findViewById(R.id.uploadButton);
        iconIV = findViewById(R.id.icon_iv);

        // The preference file name and key must match those written in updateFullVersion, or the
        // flag would not survive a restart.
        SharedPreferences prefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        fullVersionStatus = prefs.getBoolean(FULL_VERSION, false);
        // Must run after setContentView because updateFullVersion looks up the Pro button; it also
        // writes the loaded value straight back to preferences.
        updateFullVersion(fullVersionStatus);

        numberOfUses= prefs.getInt("numberOfUses", 0);

        // The upload button currently does nothing when clicked
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button ProButton = findViewById(R.id.proButton);
        ProButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The store page is built from the moreads string resource; the tutorial button
                // below opens the same address.
                Intent myIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+getString(R.string.moreads)));

                // ActivityNotFoundException is thrown when no installed app can handle ACTION_VIEW
                // for this URI, so the user sees a toast instead of a crash.
                try{startActivity(myIntent);
                }catch(ActivityNotFoundException e) {

                    // display error message
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed or an internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        View.OnClickListener shareReviewOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One listener serves the three bottom views, and the branch is chosen by the
                // clicked view's id; an id not listed here does nothing.
                switch(v.getId()) {

                    case R.id.shareBottom:
                        share();
                        break;

                    case R.id.reviewBottom:
                        review(false);
                        break;

                    case R.id.tutorialBottom:
                        Intent myIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+getString(R.string.moreads)));
                        try{startActivity(myIntent);
                        }catch(ActivityNotFoundException e) {
                            // display error message
                            Toast.makeText(StartActivity.this, "You don't have Google Play installed or an internet connection.", Toast.LENGTH_LONG).show();
                        }
                        break;

                }
        }
        };

        // The same local is reused to attach the shared listener to each bottom view in turn.
        ImageView tempView = findViewById(R.id.shareBottom);
        tempView.setOnClickListener(shareReviewOnClickListener);
        tempView = findViewById(R.id.reviewBottom);
        tempView.setOnClickListener(shareReviewOnClickListener);
        tempView = findViewById(R.id.tutorialBottom);
        tempView.setOnClickListener(shareReviewOnClickListener);

        Log.d(TAG_BILLING, "Creating IAB helper.");
    }

    @Override
    public void onStart(){
        super.onStart();
        // getIntent returns the launching intent on every onStart; its action is cleared once the
        // shared image is forwarded, so returning to this screen stays here.
        Intent receivedIntent = getIntent();
        if(receivedIntent != null){
            String receivedAction = receivedIntent.getAction();
            String receivedType = receivedIntent.getType();

            if (receivedAction != null && receivedType != null) {
                if (receivedAction.equals(Intent.ACTION_SEND)) {
                    // Only image MIME types are forwarded, e.g. "image/jpeg" passes, while
                    // "text/plain" is ignored and the screen stays put.
                    if (receivedType.startsWith("image/")) {
                        // EXTRA_STREAM may be absent, giving null, which startMainWithData
                        // ignores.
                        Uri receivedUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                        startMainWithData(receivedUri);
                        receivedIntent.setAction(null);
                    }
                }
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.d(TAG_BILLING, "Destroying helper.");
    }

    /**
     * The URI is passed as its string form under "imageUri", so the receiver must parse it back; a
     * null URI starts nothing.
     */
    private void startMainWithData(Uri data){
        if(data != null) {
            Intent intMain = new Intent(this, MainActivity.class);
            intMain.putExtra("imageUri", data.toString());
            startActivity(intMain);
        }
    }


    /**
     * Reads the DATA column of the first row returned for the content URI; the result of
     * moveToFirst is not checked, so the query is expected to return at least one row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Sends an intent to share the App.
     */
    private void share() {
        // The link is built from the running package name, so it points at this app's own store
        // listing.
        String appURL = "http://play.google.com/store/apps/details?id=" + this.getPackageName();
        String giveReviewMessage = "Use this awesome app to Split Photos to share as a Swipeable Panorama on Instagram:";
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "PanoraSplit for Instagram")
                .putExtra(Intent.EXTRA_TEXT, giveReviewMessage + "\n" + appURL);

        // Wrapping in a chooser shows the app picker every time rather than reusing a default
        // target.
        startActivity(Intent.createChooser(share, "Share Via"));
    }

    // updates UI to reflect ownership of the premium upgrade
    private void updateFullVersion(boolean b) {
        // Sets the static flag, persists it with apply, which writes asynchronously, then restyles
        // the Pro button. When true, the button is greyed with the divider style and disabled;
        // when false, it gets the primary style and stays clickable.
        StartActivity.fullVersionStatus = b;
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit();
        editor.putBoolean(FULL_VERSION,b);
        editor.apply();
        Button ProButton = (Button) findViewById(R.id.proButton);
        if(b) {
            ProButton.setTextColor(getResources().getColor(R.color.colorDivider));
            ProButton.setBackgroundResource(R.drawable.panaroma_rounded_border_divider);
            ProButton.setText("You are a Pro. Nice!");
            ProButton.setEnabled(false);
        }else{
            ProButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            ProButton.setBackgroundResource(R.drawable.panaroma_rounded_border_primary);
            ProButton.setText("Go Pro");
            ProButton.setEnabled(true);
        }
    }

    /**
     * Logs under the billing tag, then shows the same text with an "Error: " prefix in a dialog.
     */
    public void complain(String message) {
        Log.e(TAG_BILLING, "**** In App Billing Error: " + message);
        alert("Error: " + message);
    }

    public void alert(final String message) {

        // Posting to the UI thread lets alert be called from any thread; the neutral button has no
        // listener, so it just closes the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(StartActivity.this);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(TAG_BILLING, "Showing alert dialog: " + message);
                bld.create().show();
            }});
    }
}
