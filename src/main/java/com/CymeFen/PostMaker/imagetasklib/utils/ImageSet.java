/*
 * Saves a bitmap as a PNG under the public Downloads folder, shares it through a chooser, or sets
 * it as the wallpaper, and can also show a short message dialog that dismisses itself.
 * imageSetTask stores the bitmap and an option string in fields; option "3" first asks for
 * confirmation, while other options go straight to ImageSetAsyncTask. That task's background step
 * maps the option to saveImage, shareImage or setWallpaperImage, each returning "true" or "false"
 * as a string. Its completion step dismisses the progress dialog and toasts on anything but
 * "true". The bitmap field must stay set until the task finishes, since the background step reads
 * it, not a parameter.
 */
package com.CymeFen.PostMaker.imagetasklib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.CymeFen.PostMaker.imagetasklib.bitmaputils.Toaster;
import com.CymeFen.ninecutforinstagram.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageSet {

    private Activity activity;
    private Bitmap bitImage;
    private String appFolderName, strShareText, strShareImageName;
    private ProgressDialog pDialog;
    /**
     * Holds the option given to imageSetTask; only "1", "2" and "3" lead to an action.
     */
    private String strOpt="";
    private View viewDialog;
    private Animation aniFadeIn, aniFadeOut;

    public ImageSet(Activity activity, String appFolderName, String strShareText) {
        this.activity=activity;
        this.appFolderName=appFolderName;
        this.strShareText=strShareText;
        // The share file name is taken from the folder name, so every share writes to the same
        // cache file.
        this.strShareImageName=appFolderName;
    }

    /**
     @param strOpt
     Between this Numbers: 1,2,3(1=Save, 2=Share, 3=Set As WallPaper).
     **/
    public void imageSetTask(Bitmap bitImage, String strOpt)
    {
        try
        {
            this.bitImage=bitImage;
            this.strOpt=strOpt;
            // With a non-null bitmap and a null strOpt, equalsIgnoreCase throws and the catch
            // below shows error_went_wrong.
            if(this.bitImage==null)
                Toaster.make(activity, R.string.error_img_not_found);
            else if(strOpt.equalsIgnoreCase("3"))
                dlgSetWallpaperImageConfirm();
            else
                new ImageSetAsyncTask().execute(this.strOpt);
        }
        catch (Exception e)
        {
            Toaster.make(activity, R.string.error_went_wrong);
        }
    }

    private class ImageSetAsyncTask extends AsyncTask<String,Void,String[]>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the background work and not cancelable, so it stays up
            // until onPostExecute.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        public String[] doInBackground(String... options) {
            // Slot 0 keeps the option and slot 1 the result string; slot 1 stays null when the
            // option matches no case.
            String strSaveOrShare[]=new String[2];
            int opt=-1;
            try
            {
                strSaveOrShare[0]=options[0];

                // Maps "1", "2", "3" to 0, 1, 2; any other string leaves opt at -1, so no method
                // runs.
                switch (strSaveOrShare[0])
                {
                    case "1":
                        opt=0;
                        break;
                    case "2":
                        opt=1;
                        break;
                    case "3":
                        opt=2;
                        break;
                }

                if(opt==0)
                    strSaveOrShare[1]=saveImage(bitImage);
                else if(opt==1)
                    strSaveOrShare[1]=shareImage(bitImage);
                else if(opt==2)
                    strSaveOrShare[1]=setWallpaperImage(bitImage);

            }
            catch (Exception e)
            {
                // Any exception the chosen method lets through, such as a non-IOException from
                // setWallpaperImage, becomes the "false" result here.
                Log.d("ImageSetAsyncTask", "" + e);
                strSaveOrShare[1]="false";
            }
            return strSaveOrShare;
        }

        @Override
        public void onPostExecute(String[] strSaveOrShare) {

            if(pDialog.isShowing())
                pDialog.dismiss();

            // Calling equalsIgnoreCase on the literal copes with a null result: for option "4",
            // slot 1 is null, the check fails and the error toast appears.
            if(!"true".equalsIgnoreCase(strSaveOrShare[1]))
                Toaster.make(activity, R.string.error_went_wrong);
        }
    }

    /**
     * Runs on the background thread and returns "false" if the bitmap is null, the folder cannot
     * be created, or any step throws.
     */
    public String saveImage(Bitmap bitImage)
    {
        if(bitImage==null)
            return "false";
        else
        {
            try
            {
                File sdcard;
                if(Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED))
                    sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + appFolderName);
                else
                    sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + appFolderName);

                // Creates Downloads/appFolderName and any missing parents on first use; returns
                // "false" if that fails.
                if(!sdcard.exists()){
                    boolean isCreated=sdcard.mkdirs();
                    if(!isCreated){
                        return "false";
                    }
                }

                Calendar calendar=Calendar.getInstance();
                // The name is "Image_" plus the current time in milliseconds, so saves made in
                // different milliseconds get different files.
                File image = new File(sdcard.getAbsolutePath()+ File.separator +"Image_"+ calendar.getTimeInMillis() +".png");
                image.createNewFile();

                // The whole PNG is encoded into a memory buffer first and then written in one
                // call; try-with-resources closes the stream even if the write fails.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                try (FileOutputStream fos = new FileOutputStream(image)) {
                    fos.write(bytes.toByteArray());
                }

                // Registers the written file with MediaStore by its path in the DATA column, so
                // gallery apps can list it.
                ContentValues content = new ContentValues();
                content.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                content.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                content.put(MediaStore.Images.ImageColumns.DATA, image.getAbsolutePath());

                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

                return "true";
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return "false";
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
                runThreadToast(R.string.error_space);
                return "false";
            }
        }
    }

    public String shareImage(Bitmap bitImage)
    {
        if(bitImage==null)
            return "false";
        else
        {
            String strShareDone="false";
            try
            {
                // Writes into the app's external cache dir under a fixed name, so each share
                // replaces the file from the previous one.
                File sdcard = activity.getExternalCacheDir();

                File image = new File(sdcard, strShareImageName + ".png");
                try (FileOutputStream fos = new FileOutputStream(image)) {
                    bitImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+image));
                activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));
                // Set only after startActivity returns, so an exception while writing or launching
                // leaves "false".
                strShareDone="true";
            }
            catch(Exception e)
            {
                e.printStackTrace();

            }

            return strShareDone;
        }
    }

    public String setWallpaperImage(Bitmap bitImage)
    {
        if(bitImage==null)
            return "false";
        else
        {
            try
            {
                // Only IOException is caught here; other exceptions reach the catch in
                // doInBackground, which also yields "false".
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
                myWallpaperManager.setBitmap(bitImage);
                return "true";
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return "false";
            }
        }
    }

    /**
     * Asks before replacing the wallpaper; only Yes starts the task, with option "3", and the task
     * uses the bitmap imageSetTask already stored. Cancel or back just closes the dialog.
     */
    private void dlgSetWallpaperImageConfirm() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("Do you want to set this image as a wallpaper?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                new ImageSetAsyncTask().execute("3");
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog finalDialog = alertDialogBuilder.create();

        finalDialog.show();
    }

    /**
     * Shows a transparent, title-less dialog with the message and icon, fades its content in and
     * then out, and dismisses it 10 ms after the fade-out ends. viewDialog and both animations are
     * fields, so a second call replaces the ones from the first.
     */
    public void funImageSetDlg(String strMessage, final int iconId) {
        final Dialog dlg = new Dialog(activity, R.style.CustomtransparentDialog);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        viewDialog = inflater.inflate(R.layout.postmaker_dlg_imageset_msg, null, false);

        TextView txtTitleDlg=viewDialog.findViewById(R.id.txtTitleDlg);
        txtTitleDlg.setText(strMessage);

        ImageView imgIconDlg=viewDialog.findViewById(R.id.imgIconDlg);
        imgIconDlg.setBackgroundResource(iconId);

        // The user can close the dialog early by touching outside, which is why the final step
        // checks isShowing before dismissing.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(viewDialog);
        dlg.show();

        aniFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fadein_lib);
        aniFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fadeout_lib);

        viewDialog.startAnimation(aniFadeIn);
        // The listener is attached just after startAnimation; the animation runs on later UI
        // frames, so onAnimationEnd still reaches it.
        aniFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                viewDialog.startAnimation(aniFadeOut);
                aniFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // A Handler on the main looper makes the delayed dismissal run on the UI
                        // thread.
                        Handler handlerDlgManage = new Handler(Looper.getMainLooper());
                        handlerDlgManage.postDelayed(new Runnable(){
                            public void run(){
                                if(dlg.isShowing()){
                                    dlg.dismiss();
                                }
                            }
                        }, 10);
                    }
                });

            }
        });
    }

    /** * Run from other thread */
    private void runThreadToast(final int message)
    {
        // saveImage runs off the UI thread, so the toast is posted through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Toaster.make(activity, message);
            }
        });
    }
}
