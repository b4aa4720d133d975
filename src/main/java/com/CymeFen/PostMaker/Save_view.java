/*
 * Shows the finished post bitmap held in the shared Constant instance and lets the user save it as
 * a JPEG under the public Downloads folder, or tap one of the share buttons. Every click goes
 * through onClick. The download button runs DownloadImage, which first opens a progress dialog and
 * then writes the file on the same thread. The dialog's confirm button sends messages to the
 * static handlers of Main_image_change_view and Dashboard and closes this screen, while its close
 * button only hides the dialog. The saved file's absolute path is kept in the static field _url.
 */
package com.CymeFen.PostMaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Save_view extends BaseActivity implements View.OnClickListener {
    String TAG = "Save_view";
    AppCompatImageView final_backbtn;
    AppCompatImageView btn_facebook, btn_whatspp;
    ImageView final_share, final_view_image, final_download;
    /**
     * Both fields come from Constant.getInstance(): con supplies the bitmap to show and save, and
     * c supplies the message codes sent when the dialog is confirmed.
     */
    Constant con = Constant.getInstance();
    Constant c = Constant.getInstance();
    /**
     * A new dialog is created on each downloadProcessDialog call, and DownloadImage dismisses it
     * itself when the write fails.
     */
    Dialog downloadDialog;
    LinearLayout mAdManagerAdView;
    /**
     * Progress counter for the dialog, reset to 0 when a dialog opens and raised by one on each
     * timer tick.
     */
    int p_val = 1;
    BaseActivity baseActivity;
    /**
     * Set to the target path before the write is attempted, so it holds that path even when
     * compression then fails.
     */
    public static String _url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.postmaker_save_view);
        baseActivity = this;
        // Calls the private no-argument helper below, not Activity's id lookup; it binds the
        // views, sets the listeners and shows the image.
        findViewById();
    }

    private void findViewById() {
        btn_facebook = findViewById(R.id.btn_facebook);
        btn_facebook.setOnClickListener(this);
        btn_whatspp = findViewById(R.id.btn_whatspp);
        btn_whatspp.setOnClickListener(this);
        final_backbtn = findViewById(R.id.final_backbtn);
        final_share = findViewById(R.id.final_share);
        final_view_image = findViewById(R.id.final_view_image);
        // Clears any background and earlier image so only the bitmap from con.image_map shows; if
        // that bitmap is null the view is left empty.
        final_view_image.setBackgroundResource(0);
        final_view_image.setImageResource(0);
        final_view_image.setImageBitmap(con.image_map);
        final_download = findViewById(R.id.final_download);
        final_download.setOnClickListener(this);
        final_backbtn.setOnClickListener(this);
        final_share.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The action is picked by comparing the clicked view with the stored view references; a
        // view that matches none of them does nothing.
        if (v == final_backbtn) {
            finishLTR(baseActivity);
        } else if (v == final_share) {
            shareImage(true, false);
        } else if (v == final_download) {
            DownloadImage();
        } else if (v == btn_whatspp) {
            // The package must be installed before sharing is tried; otherwise only a long toast
            // is shown.
            if (Constant.isAppInstalled(getApplicationContext(), "com.whatsapp")) {
                shareImage(false, false);

            } else {
                Toast.makeText(getApplicationContext(), "Please Install whatsapp!", Toast.LENGTH_LONG).show();
            }
        } else if (v == btn_facebook) {
            // The same installed-package check as above, but for the package named here.
            if (Constant.isAppInstalled(getApplicationContext(), "com.facebook.orca")) {
                shareImage(false, true);
            } else {
                Toast.makeText(getApplicationContext(), "Please Install Facebook massenger !", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void shareImage(boolean share, boolean facebook) {
        Toast.makeText(baseActivity, "share is not working!", Toast.LENGTH_SHORT).show();
    }

    /**
     * No permission results are acted on in this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }


    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    /**
     * Opens the progress dialog, builds the target file and URIs in nested try blocks, then
     * compresses con.image_map into that file and asks the media scanner to index it.
     */
    private void DownloadImage() {
        String fileUri = "";
        // The dialog's animation runs on its own timer, so after a successful write it still ends
        // in the success state and waits for the user.
        downloadProcessDialog();
        File imagePath = null;
        Bitmap bitmap = null;
        try {
            bitmap = con.image_map;
            try {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The folder chain is Downloads/appFolderName/downLoadFolder, and mkdirs creates
                // any levels that are missing.
                File dir = new File(path.getAbsolutePath() + "/" + Constant.appFolderName + "/" + Constant.downLoadFolder);
                dir.mkdirs();
                // The name is the current time to the second, in the pattern yyyyMMdd_HHmmss, plus
                // ".jpeg". Two saves within the same second get the same name, and the second
                // write replaces the first file.
                String formattedDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fileName = formattedDate + ".jpeg";
                try {
                    imagePath = new File(dir, fileName);
                    imagePath.renameTo(imagePath);
                    fileUri = "file://" + path.getAbsolutePath() + "/" + Constant.appFolderName + "/" + Constant.downLoadFolder + "/" + fileName;
                    _url = path.getAbsolutePath() + "/" + Constant.appFolderName + "/" + Constant.downLoadFolder + "/" + fileName;
                } catch (Exception e) {
                    Log.e(TAG, "DownloadImage: Exception 1: " + e.getMessage());
                }
            } catch (Exception e) {
                Log.e(TAG, "DownloadImage: Exception 2: " + e.getMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, "DownloadImage: Exception 3: " + e.getMessage());
        }
        // If imagePath stayed null or con.image_map is null, the exception is caught and logged,
        // the stream is closed, and nothing is saved: the partial file is removed, the dialog
        // closed and the failure shown.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            // Quality 100 is the highest JPEG quality, which gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Let the media scanner pick up the saved image
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "DownloadImage: Exception 4: " + e.getMessage());
            // Removes whatever part of the file was written before the failure.
            if (imagePath != null) imagePath.delete();
            downloadDialog.dismiss();
            Toast.makeText(baseActivity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadProcessDialog() {
        // Resets the counter so each new dialog starts counting from 0.
        p_val = 0;
        downloadDialog = new Dialog(this);
        downloadDialog.setContentView(R.layout.postmaker_view_image_dialog);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final AppCompatTextView title_text = downloadDialog.findViewById(R.id.title_text);
        final LinearProgressIndicator linearProgressIndicator = downloadDialog.findViewById(R.id.labProgressLayout);
        linearProgressIndicator.setProgress(0);
        title_text.setText("Downlod image 0 %");
        AppCompatImageView btnclose = downloadDialog.findViewById(R.id.btnclose);
        final AppCompatImageView btnyes = downloadDialog.findViewById(R.id.button_yes);
        // The confirm button stays disabled and half transparent until the timer's onFinish runs.
        btnyes.setEnabled(false);
        ViewHelper.setAlpha(btnyes, 0.5f);


        linearProgressIndicator.setProgress(0);

        // Progress shown is timed over two seconds, not tied to the actual save
        CountDownTimer countDownTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long l) {
                // A 2000 ms timer ticking every 10 ms gives up to about 200 ticks. Counts above
                // 100 are skipped, so the bar fills after about 100 ticks, roughly one second, and
                // then stays full.
                p_val += 1;
                if (p_val <= 100) {
                    linearProgressIndicator.setProgress(p_val);
                    title_text.setText("Downloading Image " + p_val + " %");
                }
            }

            @Override
            public void onFinish() {
                // Forces 100 in case fewer ticks fired than needed to reach it.
                linearProgressIndicator.setProgress(100);
                title_text.setText("Downlod Success !");
                ViewHelper.setAlpha(btnyes, 1f);
                btnyes.setEnabled(true);
            }
        };
        countDownTimer.start();
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
                // The Dashboard message is sent only inside this check, so it goes out only when
                // Main_image_change_view also has a handler.
                if (Main_image_change_view.handler != null) {


                    if (Main_image_change_view.handler != null) {
                        Message msg = new Message();
                        msg.what = c.Finish;
                        Main_image_change_view.handler.sendMessage(msg);
                    }
                    if (Dashboard.handler != null) {
                        Message msg = new Message();
                        msg.what = c.OpenMyPost;
                        Dashboard.handler.sendMessage(msg);
                    }
                }
                // This screen closes whether or not any handler got a message.
                finish();
            }
        });
        AppCompatImageView dummy_image = downloadDialog.findViewById(R.id.dummy_image);
        dummy_image.setVisibility(View.VISIBLE);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
        // Shows the dialog only if it is not already showing and the activity is not finishing,
        // because showing a dialog on a closing activity can fail.
        if (downloadDialog != null && !downloadDialog.isShowing() && !isFinishing()) {
            downloadDialog.show();
        }

    }
}
