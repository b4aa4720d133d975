/*
 * Applies one named color effect to one or many bitmaps off the UI thread and shows each result in
 * its paired ImageView, or tints a single bitmap with a color taken from a view's tag. Each
 * ApplyEffect overload stores the effect name, bitmaps and views in fields, checks the input, then
 * starts ApplyEffectTaskAsync. Its background step calls applyColorEffectSub, which reads the
 * stored effect name, and its completion step writes results into the stored views by index. A
 * blocking progress dialog covers the whole run, and failures show up as toasts instead of thrown
 * exceptions.
 */
package com.CymeFen.PostMaker.imagetasklib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.CymeFen.PostMaker.imagetasklib.bitmaputils.BitmapProcessing;
import com.CymeFen.PostMaker.imagetasklib.bitmaputils.Toaster;
import com.CymeFen.ninecutforinstagram.R;

public class ImageEffectTask {

    /**
     * Effect names matched by the switch in applyColorEffectSub; any other string gives no result
     * for that image.
     */
    public static final String strEffect1="SaturationEffect";
    public static final String strEffect2="CDepthEffect";
    public static final String strEffect3="BrightnessEffect";
    public static final String strEffect4="ContrastEffect";
    public static final String strEffect5="NoiseEffect";
    public static final String strEffect6="GreenEffect";
    public static final String strEffect7="GammaEffect";
    public static final String strEffect8="GrayEffect";
    public static final String strEffect9="SepiaEffect";
    public static final String strEffect10="SepiaRedEffect";
    public static final String strEffect11="SepiaBlueEffect";
    public static final String strEffect12="SepiaGreenEffect";
    public static final String strEffect13="HueEffect";
    public static final String strEffect14="BoostEffect";

    Activity activity;
    Bitmap[] arrBmpImg;
    ImageView[] arrImageView;
    String strEffectName;
    BitmapProcessing bitmapProcessing=new BitmapProcessing();
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so both steps of the same
     * task share it.
     */
    private ProgressDialog pDialog;

    public ImageEffectTask(Activity activity) {
        this.activity=activity;
    }

    /**
     Multiple Image Effect Apply
     **/
    public void  ApplyEffect(String strEffectName, final Bitmap[] arrBmpImg, final ImageView[] arrImageView)
    {
        try
        {
            // The background step and onPostExecute read these fields, not parameters, so they
            // must be set before the task starts.
            this.strEffectName=strEffectName;
            this.arrBmpImg=arrBmpImg;
            this.arrImageView=arrImageView;

            //Every image needs a matching view, so both arrays must have the same length
            if(arrBmpImg.length!=arrImageView.length) {
                Toaster.make(activity, "Length of both array not same.");
            } else {
                // A null array throws inside the try and ends in error_not_applied; two empty
                // arrays pass both checks and run a task that updates nothing.
                if(!isNullArrBitImage(arrBmpImg))
                    new ApplyEffectTaskAsync().execute(arrBmpImg);
                else
                    Toaster.make(activity, R.string.error_img_not_found);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toaster.make(activity, R.string.error_not_applied);
        }
    }

    /**
     Single Image Effect Apply
     **/
    public void  ApplyEffect(String strEffectName, final Bitmap bmpImg, final ImageView imageView)
    {
        try
        {
            // Wraps the single bitmap and view in one-element arrays so the same task and
            // index-based display used by the array overload apply unchanged.
            this.arrBmpImg=new Bitmap[1];
            this.arrImageView=new ImageView[1];
            this.strEffectName=strEffectName;

            arrBmpImg[0]=bmpImg;
            arrImageView[0]=imageView;

            if(arrBmpImg[0]!=null)
            {
                new ApplyEffectTaskAsync().execute(arrBmpImg);
            }
            else
                Toaster.make(activity, R.string.error_img_not_found);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toaster.make(activity, R.string.error_not_applied);
        }
    }

    public class ApplyEffectTaskAsync extends AsyncTask<Bitmap[],Void,Bitmap[]>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground; it is not cancelable, so the user waits
            // until onPostExecute dismisses it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Applying effect...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public Bitmap[] doInBackground(Bitmap[]... bmp) {

            // Both ApplyEffect overloads pass exactly one array to execute, so only bmp[0] is
            // used.
            return applyColorEffectSub(bmp[0]);
        }

        @Override
        public void onPostExecute(Bitmap[] resultbImages) {

            try
            {
                // If any result is null, because an effect failed or the name matched no case, no
                // view is updated at all, even those whose images succeeded; otherwise result i
                // goes to arrImageView[i].
                if(!isNullArrBitImage(resultbImages))
                    for(int i=0;i<resultbImages.length;i++)
                        arrImageView[i].setImageBitmap(resultbImages[i]);
                else
                    Toaster.make(activity, R.string.error_not_applied);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toaster.make(activity, R.string.error_not_applied);
            }

            // Dismissal sits outside the try, so the dialog closes even when setting the views
            // throws.
            if(pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * Runs on the background thread: builds a new array of the same length and fills slot i with
     * the processed copy of bmp[i], passing each case's fixed arguments straight to
     * BitmapProcessing.
     */
    private Bitmap[] applyColorEffectSub(Bitmap[] bmp) {

        Bitmap[] newBmp=new Bitmap[bmp.length];

        for(int i=0; i<bmp.length; i++) {
            // Each image has its own try, so one failure leaves only that slot null and the loop
            // goes on; a null strEffectName makes the switch throw for every image. For example,
            // three images with an unknown name give [null, null, null], and onPostExecute shows
            // the error toast.
            try {
                switch (strEffectName) {
                    case strEffect1:
                        newBmp[i]=bitmapProcessing.saturation(bmp[i],200);
                        break;
                    case strEffect2:
                        newBmp[i]=bitmapProcessing.cdepth(bmp[i], 75);
                        break;
                    case strEffect3:
                        newBmp[i]=bitmapProcessing.brightness(bmp[i], 60);
                        break;
                    case strEffect4:
                        newBmp[i]=bitmapProcessing.contrast(bmp[i], 60.0);
                        break;
                    case strEffect5:
                        newBmp[i]=bitmapProcessing.noise(bmp[i]);
                        break;
                    case strEffect6:
                        newBmp[i]=bitmapProcessing.cfilter(bmp[i],40.0,80.0,40.0);
                        break;
                    case strEffect7:
                        newBmp[i]=bitmapProcessing.gamma(bmp[i], 1.8, 1.8, 1.12);
                        break;
                    case strEffect8:
                        newBmp[i]=bitmapProcessing.grayscale(bmp[i]);
                        break;
                    case strEffect9:
                        newBmp[i]=bitmapProcessing.sepiaEffect(bmp[i], 30, 1.8, 0.9, 0.15);
                        break;
                    case strEffect10:
                        newBmp[i]=bitmapProcessing.cfilter(bmp[i],70.0,40.0,40.0);
                        break;
                    case strEffect11:
                        newBmp[i]=bitmapProcessing.sepiaEffect(bmp[i], 10, 0.2, 0.57, 3.1);
                        break;
                    case strEffect12:
                        newBmp[i]=bitmapProcessing.sepiaEffect(bmp[i], 17, 1.54, 4.29, 2.5);
                        break;
                    case strEffect13:
                        newBmp[i]=bitmapProcessing.hue(bmp[i], 200.0F);
                        break;
                    case strEffect14:
                        newBmp[i]=bitmapProcessing.boost(bmp[i], 1, 100.0F);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return newBmp;
    }

    /**
     Single Image Effect Apply : Will be done by using tag of used color
     **/
    public void  ApplyEffectTint(View view,Bitmap bmpImg, ImageView imageView)
    {
        try
        {
            // Runs at once on the caller's thread, unlike ApplyEffect. The color comes from the
            // view's tag as a string, e.g. a tag of "#FF0000" parses to opaque red; a missing tag
            // or a string Color.parseColor cannot read throws and ends in error_not_applied.
            if(bmpImg!=null) {
                bmpImg=bitmapProcessing.tint(bmpImg, Color.parseColor(view.getTag().toString()));
                if(bmpImg!=null) {
                    imageView.setImageBitmap(bmpImg);
                } else
                    Toaster.make(activity, R.string.error_not_applied);
            }
            else
                Toaster.make(activity, R.string.error_img_not_found);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toaster.make(activity, R.string.error_not_applied);
        }
    }

    /**
     * Returns true if at least one element is null, scanning the whole array without stopping
     * early; an empty array yields false, and a null array throws NullPointerException.
     */
    public boolean isNullArrBitImage(Bitmap[] arrBitImage) {
        boolean isYes=false;
        for(Bitmap currBitmap:arrBitImage) {
            if(currBitmap==null)
                isYes=true;
        }
        return isYes;
    }
}
