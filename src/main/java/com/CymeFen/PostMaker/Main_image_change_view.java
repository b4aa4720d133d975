/*
 * Builds a framed photo post: the user picks a photo from the camera or gallery and it shows under
 * a frame drawable. The user can then rotate the photo, apply effects and lay stickers and text
 * stickers over it, and the whole frame layout is flattened into one bitmap for preview or saving.
 * Gallery picks go through the UCrop screen (startCrop), and its result sets Constant.imageUri
 * before displayPhotoActivity loads it. Camera shots are decoded straight from a file in the app's
 * pictures folder. select_menu keeps one bottom panel active, and the single rec_border strip is
 * given either the sticker or the effect adapter. Before capture, disableall and disableallText
 * hide sticker controls, and getMainFrameBitmap stores the result in Constant's image_map for the
 * Preview and Save_view screens.
 */
package com.CymeFen.PostMaker;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.collageviews.MultiTouchListener;
import com.CymeFen.PostMaker.data.Effect_data;
import com.CymeFen.PostMaker.data.Sticker_data;
import com.CymeFen.PostMaker.imagetasklib.bitmaputils.Toaster;
import com.CymeFen.PostMaker.imagetasklib.bitmaputils.UriToUrl;
import com.CymeFen.PostMaker.imagetasklib.utils.ImageEffectTask;
import com.CymeFen.PostMaker.imagetasklib.utils.ImageSet;
import com.CymeFen.PostMaker.textaddmodule.AddtextActivity;
import com.CymeFen.PostMaker.textaddmodule.stickutils.ClipArt;
import com.CymeFen.PostMaker.textaddmodule.stickutils.StickerTextView;
import com.CymeFen.PostMaker.textaddmodule.stickutils.StickerView;
import com.CymeFen.PostMaker.textaddmodule.utils.StaticData;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.Logger;
import com.CymeFen.PostMaker.utils.Preference;
import com.CymeFen.ninecutforinstagram.R;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every toolbar button registers this activity as its listener, so all taps arrive in onClick,
 * which tells them apart by comparing view references.
 */
public class Main_image_change_view extends BaseActivity implements View.OnClickListener {

    private boolean isAlreadySave;
    private ArrayList<FrameItem> items;
    String TAG = "Main_image_change_view";
    Adaptersticker adaptersticker;
    AdapterEffect adapterEffect;
    /**
     * Taken from Constant.getInstance(); its image_map field carries the flattened bitmap to
     * Preview and Save_view.
     */
    Constant con = Constant.getInstance();

    /**
     * Running counter used as the view id of each added sticker or text sticker; the first one
     * gets 0, the next 1, and so on.
     */
    int count = 0;
    /**
     * Taken from Constant.getInstance(); supplies the Finish message code and the frame, sticker
     * and effect JSON arrays edited in vidoeDialog.
     */
    Constant c = Constant.getInstance();
    /**
     * Public and static so code outside this instance can post to it; it is replaced on every
     * onCreate by iniHandler.
     */
    public static Handler handler;
    public static String _url;

    AppCompatTextView txt_border, txt_effect, txt_rotate, txt_sticker;
    FrameLayout fm_mainfr;
    /**
     * Drawable resource id from the "frame" extra; without the extra it stays 0 and iv_Frame ends
     * up with no image.
     */
    int frame;
    AppCompatSeekBar seekBar1;

    BaseActivity baseActivity;
    ImageView btn_effect, ibsave, iv_text, iv_stkr, iv_frame_list, iv_ImgeView, iv_Frame;

    AppCompatImageView back_btn, btn_add, btn_preview;

    AppCompatTextView progress_test;
    /**
     * Source URI cropped when a Constant.REQUEST_CAMERA result comes back OK.
     */
    public static Uri imageUri;
    ImageSet imageSet;

    Bitmap takenImage;
    RecyclerView rec_border;
    StickerTextView stickerTextView;
    ClipArt clipArt;
    RelativeLayout add_sticker;
    LinearLayout seekLayout, btnSetColor;
    SeekBar seekOpacity;

    public static int frmid;
    /**
     * Copy of frame that is sent to Preview under the "frame" key.
     */
    public int Frame = 0;
    /**
     * Becomes true once the first text sticker is added; from then on, adding or tapping a text
     * sticker also hides the controls of the existing ones.
     */
    boolean chkaddText = false;

    /**
     * Target file for the camera intent, set in startCamera.
     */
    File photoFile;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1034;

    public static Bitmap finalEditedBitmapImage;
    /**
     * Created in onCreate and used by setEffect to apply a named effect to the shown photo.
     */
    ImageEffectTask imageEffectTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(
                this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.postmaker_secondactivity);
        // The default value only matters if the extra exists with a non-int type, because the
        // branch runs only when the extra is present.
        if (getIntent().hasExtra("frame")) {
            frame = getIntent().getIntExtra("frame", R.drawable.new_11);
        }
        baseActivity = Main_image_change_view.this;
        // Must run before the next lines, which use iv_ImgeView; it also applies frame, so frame
        // has to be read from the intent first.
        findViewById();
        iniHandler();
        imageSet = new ImageSet(Main_image_change_view.this, Constant.appFolderName, "Hello");
        // Attaches touch handling to the photo view; rotation from the seek bar is applied
        // separately through setRotation.
        iv_ImgeView.setOnTouchListener(new MultiTouchListener());
        Preference.set_F_time(false);
        // Needs baseActivity, which is assigned a few lines above.
        imageEffectTask = new ImageEffectTask(baseActivity);
    }

    private void iniHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A message whose what equals c.Finish closes this screen; any other message is
                // ignored.
                if (msg.what == c.Finish) {
                    finish();
                }
                // Returning false also lets the Handler's own handleMessage run, since the
                // callback does not claim the message.
                return false;
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

        // The camera request resumes the camera path and the gallery request the gallery path. Any
        // other code is ignored.
        if (requestCode == CAMERA_REQUEST_PERMISSIONS) {
            startCamera();
        } else if (requestCode == GALLERY_REQUEST_PERMISSIONS) {
            startGallery();
        }

    }

    /**
     * called to get object references from its identifiers (defined in layout files)
     */
    private void findViewById() {
        // The rotation label and seek bar start hidden; only select_menu(3) shows them.
        progress_test = findViewById(R.id.progress_test);
        progress_test.setVisibility(View.GONE);
        seekBar1 = findViewById(R.id.seekBar1);
        seekBar1.setVisibility(View.GONE);
        txt_border = findViewById(R.id.txt_border);
        txt_effect = findViewById(R.id.txt_effect);
        txt_rotate = findViewById(R.id.txt_rotate);
        txt_sticker = findViewById(R.id.txt_sticker);
        rec_border = findViewById(R.id.rec_border);
        // One horizontal strip serves both the sticker and the effect panels; showSticker and
        // effect swap its adapter.
        rec_border.setLayoutManager(new LinearLayoutManager(Main_image_change_view.this, LinearLayoutManager.HORIZONTAL, false));
        rec_border.setVisibility(View.GONE);

        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(Main_image_change_view.this);

        btn_preview = findViewById(R.id.btn_preview);
        btn_preview.setOnClickListener(Main_image_change_view.this);

        btn_effect = findViewById(R.id.btn_effect);
        btn_effect.setOnClickListener(Main_image_change_view.this);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(Main_image_change_view.this);

        iv_text = findViewById(R.id.iv_text);
        add_sticker = findViewById(R.id.add_sticker);
        seekLayout = findViewById(R.id.layout_seekNEXT);
        seekOpacity = findViewById(R.id.seek_opacity);
        btnSetColor = findViewById(R.id.btn_setcolor);

        fm_mainfr = findViewById(R.id.fm_mainfr);
        iv_stkr = findViewById(R.id.iv_stkr);
        iv_stkr.setOnClickListener(Main_image_change_view.this);

        iv_ImgeView = findViewById(R.id.iv_ImgeView);
        iv_frame_list = findViewById(R.id.iv_frame_list);
        iv_Frame = findViewById(R.id.iv_Frame);

        iv_frame_list.setOnClickListener(Main_image_change_view.this);
        ibsave = findViewById(R.id.ibsave);
        ibsave.setOnClickListener(Main_image_change_view.this);

        iv_text.setOnClickListener(Main_image_change_view.this);
        // Uses frame, which onCreate has already read from the intent.
        iv_Frame.setImageResource(frame);
        Frame = frame;

        // Starts with no tab highlighted and every panel hidden.
        select_menu(0);

        // Rotates the photo by the bar's progress in degrees, clockwise; for example, progress 90
        // turns it a quarter turn and the label shows "90".
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                iv_ImgeView.setRotation(progress);
                progress_test.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * First resets every tab to its unselected color and background and hides the strip, seek bar
     * and label, then highlights one tab. Index 0 highlights nothing, 1 shows effects on iv_stkr,
     * 2 shows stickers on iv_text and 3 shows rotation on btn_effect. iv_frame_list never receives
     * a selected background here.
     */
    private void select_menu(int index) {
        txt_effect.setTextColor(getResources().getColor(R.color.black_2));
        txt_sticker.setTextColor(getResources().getColor(R.color.black_2));

        txt_rotate.setTextColor(getResources().getColor(R.color.black_2));

        iv_frame_list.setBackgroundResource(R.drawable.ic_border_unselect);
        btn_effect.setBackgroundResource(R.drawable.ic_rotate_unselect);

        iv_stkr.setBackgroundResource(R.drawable.ic_filter_unselect);
        iv_text.setBackgroundResource(R.drawable.ic_ticker_unselect);

        rec_border.setVisibility(View.GONE);
        seekBar1.setVisibility(View.GONE);
        progress_test.setVisibility(View.GONE);

        // Index 0 keeps the fully reset state.
        if (index == 0) {
        } else if (index == 1) {
            txt_effect.setTextColor(getResources().getColor(R.color.text_color));
            iv_stkr.setBackgroundResource(R.drawable.ic_filter_select);
            // Fills rec_border with the effect adapter and makes it visible, after the reset above
            // hid it.
            effect();
        } else if (index == 2) {
            txt_sticker.setTextColor(getResources().getColor(R.color.text_color));
            iv_text.setBackgroundResource(R.drawable.ic_sticker_select);
            showSticker();
        } else if (index == 3) {
            txt_rotate.setTextColor(getResources().getColor(R.color.text_color));
            btn_effect.setBackgroundResource(R.drawable.ic_rotate_select);
            seekBar1.setVisibility(View.VISIBLE);
            progress_test.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btn_add) {
            // Opens the camera or gallery chooser.
            selectDilaog();
        } else if (v == btn_preview) {
            // Sticker and text controls are hidden first so their handles are not drawn into the
            // captured bitmap.
            disableall();
            disableallText();
            // The old image_map is cleared before a new capture, so a failed capture does not
            // leave the previous bitmap behind.
            con.image_map = null;
            con.image_map = getMainFrameBitmap();
            Bundle bundle = new Bundle();
            bundle.putInt("frame", Frame);
            bundle.putBoolean("open", false);
            switchActivity(baseActivity, Preview.class, bundle);

        } else if (v == back_btn) {
            finishLTR(baseActivity);
        } else if (v == iv_frame_list) {
            // The frame-list button opens the text editor, whose result arrives with request code
            // 4; select_menu(0) then clears the tab highlights.
            openTextDialog();
            select_menu(0);
        } else if (v == ibsave) {
            disableall();
            disableallText();
            con.image_map = null;
            con.image_map = getMainFrameBitmap();
            // Save_view starts only when a bitmap was stored.
            if (con.image_map != null) {
                Intent intent = new Intent(getApplicationContext(), Save_view.class);
                startActivity(intent);
            }
        } else if (v == iv_stkr) {
            select_menu(1);
        } else if (v == iv_text) {
            select_menu(2);
        } else if (v == btn_effect) {
            select_menu(3);
        }
    }

    /**
     * Request code 4 is the one onActivityResult matches for text results.
     */
    private void openTextDialog() {
        setVisiableControll();
        switchActivityForResult(Main_image_change_view.this, AddtextActivity.class, 4);
    }

    /**
     * Hides clip-art controls and the shared opacity bar together.
     */
    public void setVisiableControll() {
        disableall();
        seekLayout.setVisibility(View.GONE);
    }

    /**
     * The bitmap has fm_mainfr's laid-out size, so the layout must already be measured;
     * Bitmap.createBitmap throws if the width or height is 0.
     */
    private Bitmap getMainFrameBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(fm_mainfr.getWidth(), fm_mainfr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(bitmap);
        // Fills the canvas with the whitetransparnt color first; areas the layout leaves undrawn
        // keep that color instead of being fully transparent.
        canv.drawColor(getResources().getColor(R.color.whitetransparnt));
        // Draws the frame layout and all of its children (photo, frame and stickers) into the
        // bitmap.
        fm_mainfr.draw(canv);
        return bitmap;
    }

    /**
     * computed the result which is return on the above started other activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.print("<<<<<< print request code:" + requestCode + "  print result:" + RESULT_OK);
        Log.e(TAG, "onActivityResult: 000");

        // A cancelled text editor skips this branch and nothing is added. Missing extras fall back
        // to 0 or false, so the text color becomes 0 and font and pattern index 0 are used.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Logger.print("<<<<<<< print data result ok");

            // get String data from Intent
            String text = data.getStringExtra("TEXT");
            int colorCode = data.getIntExtra("TEXT_COLOR", 0);
            int fontFacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
            int patFacePos = data.getIntExtra("TEXT_PATTERN_POS", 0);
            boolean isPatEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);

            // Controls of existing stickers are hidden so only the new text sticker stands out;
            // text stickers are only touched once one exists.
            disableall();
            if (chkaddText) {
                disableallText();
            }
            setAddText(text, colorCode, fontFacePos, patFacePos, isPatEnabled);
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera wrote to the file startCamera named, looked up again since this screen
            // may have been recreated while the camera was in front. decodeFile returns null if
            // the file cannot be decoded, and setImageBitmap(null) then leaves the view empty.
            takenImage = BitmapFactory.decodeFile(getPhotoFileUri(photoFileName).getAbsolutePath());
            // When the decode returned null, the view is simply cleared, since setImageBitmap
            // accepts null.
            try {
                iv_ImgeView.setBackgroundResource(0);
                iv_ImgeView.setImageResource(0);

                iv_ImgeView.setImageBitmap(takenImage);
                // Hiding btn_add once a photo is shown removes the prompt to pick one.
                btn_add.setVisibility(View.GONE);
            } catch (Exception e) {
                Toaster.make(getApplicationContext(), R.string.error_img_not_found);
            }
        } else if (requestCode == Constant.REQUEST_CAMERA) {
            Log.e(TAG, "onActivityResult: 1");

            try {
                Log.e(TAG, "onActivityResult: 2");

                if (resultCode == RESULT_OK) {
                    Log.e(TAG, "onActivityResult: 3" + imageUri);
                    startCrop(imageUri);
                } else {
                    Log.e(TAG, "onActivityResult: 4");

                    UriToUrl.deleteUri(getApplicationContext(), Constant.imageUri);
                }
                Log.e(TAG, "onActivityResult: 5");

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: 6");

                Toaster.make(getApplicationContext(), R.string.error_img_not_found);
            }
        } else if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_GALLERY) {
            Log.e(TAG, "onActivityResult: 7");
            try {

                Log.e(TAG, "onActivityResult: 8");
                startCrop(data.getData());
                Log.e(TAG, "onActivityResult: 9");

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: 10");

                Toaster.make(getApplicationContext(), R.string.error_img_not_found);
            }
            Log.e(TAG, "onActivityResult: 11");

        } else if (requestCode == Constant.REQUEST_CODE_IMAGE_CROPPER) {
            try {
                Bundle extras = data.getExtras();
                Constant.imageUri = extras.getParcelable("output");
                displayPhotoActivity(requestCode);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data, requestCode);
        } else {
            Log.e(TAG, "onActivityResult: khali che");
        }
    }

    /**
     * The crop output goes to a file in the public Downloads folder, named by the current time in
     * milliseconds plus ".jpg", for example 12345.jpg; the timestamp keeps successive crops from
     * sharing a name.
     */
    private void startCrop(Uri uri) {
        String destinationFileName = System.currentTimeMillis() + ".jpg";
        getCacheDir();

        File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), destinationFileName);
        Uri destination;
        destination = Uri.fromFile(destFile);

        UCrop uCrop = UCrop.of(uri, destination);
        // start only launches the crop screen, so the delete check below runs before any crop
        // result exists.
        basisConfig(uCrop).start(this);
        if (destFile.exists()) {
            destFile.delete();
        }
    }

    /**
     * UCrop.getOutput reads the output URI from the result intent; when it is null the photo stays
     * unchanged and a toast is shown.
     */
    private void handleCropResult(@NonNull Intent result, int requestCode) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // displayPhotoActivity reads the photo from Constant.imageUri, so it must be set
            // first.
            Constant.imageUri = resultUri;
            displayPhotoActivity(requestCode);
        } else {
            Toast.makeText(this, "error crop image !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toolbar, crop frame and dimmed layer all take the app's teal_700.
     * Toolbar widgets use this app's toolbar color.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        @ColorInt int toolbarColor = getResources().getColor(R.color.teal_700);
        @ColorInt int statusBarColor = getResources().getColor(R.color.teal_700);
        @ColorInt int activeWidgetColor = getResources().getColor(R.color.teal_700);
        @ColorInt int toolbarWidgetColor = getResources().getColor(R.color.toolbar);

        options.setToolbarColor(toolbarColor);
        options.setCropFrameColor(activeWidgetColor);
        options.setDimmedLayerColor(statusBarColor);
        options.setToolbarWidgetColor(toolbarWidgetColor);
        return uCrop.withOptions(options);
    }

    /**
     * Builds a text sticker that shares this screen's opacity bar and color button. Any exception,
     * such as fontFacePos lying outside StaticData.arrTextTypeface or a missing font asset, is
     * caught and printed. If it happens before addView, no sticker is added.
     */
    private void setAddText(String text, int colorCode, int fontFacePos, int patFacePos, boolean isPatEnabled) {
        try {
            stickerTextView = new StickerTextView(Main_image_change_view.this, seekLayout, seekOpacity, btnSetColor);

            stickerTextView.settext(text);
            stickerTextView.settextcolor(colorCode);

            // The font file is read from the assets "style/" folder using the name at fontFacePos.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "style/" + StaticData.arrTextTypeface[fontFacePos]);
            stickerTextView.settypeface(myTypeface);

            stickerTextView.setshader(patFacePos, isPatEnabled);

            // The sticker is placed as a 250 by 250 pixel square in the middle of add_sticker.
            int size = 250;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);

            // RelativeLayout.TRUE turns the centering rule on.
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            add_sticker.addView(stickerTextView, rlp);

            // Resets the shared opacity bar to 255 for the new sticker.
            seekOpacity.setProgress(255);
            stickerTextView.setId(count++);
            // Tapping a text sticker hides the shared opacity bar and the controls of the other
            // stickers.
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    seekLayout.setVisibility(View.GONE);
                    disableall();
                    if (chkaddText) {
                        disableallText();
                    }
                }
            });
            chkaddText = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only children of add_sticker that are StickerView instances get their controls hidden; other
     * children are skipped.
     */
    public void disableallText() {
        for (int i = 0; i < add_sticker.getChildCount(); i++) {
            if (add_sticker.getChildAt(i) instanceof StickerView) {
                StickerView stickerView = ((StickerView) add_sticker.getChildAt(i));
                stickerView.setControlItemsHidden();
            }
        }
    }

    /**
     * Reads an asset into a Drawable; an IOException, such as a missing file, is logged and null
     * is returned.
     */
    public Drawable getImage(String name) {
        try {
            InputStream ims = getAssets().open(name);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();  // close the stream now
            return d;
        } catch (IOException ex) {
            Log.e(TAG, "getImage: Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, without a copy. Any other drawable is
     * rendered into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a ColorDrawable with -1 by -1, are rendered
        // into a 1 by 1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * position indexes Constant.frame_array, and the image is read from the assets "stickers/"
     * folder using that entry's "sticker" name plus ".png". If the asset is missing, getImage
     * returns null, drawableToBitmap then throws, and the catch below logs it, so no sticker is
     * added.
     */
    public void setSmileyImg(int position) {
        try {
            Drawable d = getImage("stickers/" + Constant.frame_array.getJSONObject(position).getString("sticker") + ".png");

            clipArt = new ClipArt(Main_image_change_view.this,
                    drawableToBitmap(d), seekLayout, seekOpacity, btnSetColor);
            // Added with default layout parameters and no centering rule, unlike text stickers.
            add_sticker.addView(clipArt);
            clipArt.setId(count++);
            clipArt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    seekLayout.setVisibility(View.GONE);
                    disableall();
                }
            });

        } catch (Exception ex) {
            Log.e(TAG, "setSmileyImg: Exception: " + ex.getMessage());
        }
    }

    /**
     * Only ClipArt children are affected; text stickers are handled by disableallText.
     */
    public void disableall() {
        for (int i = 0; i < add_sticker.getChildCount(); i++) {
            if (add_sticker.getChildAt(i) instanceof ClipArt) {
                ClipArt stickerView = ((ClipArt) add_sticker.getChildAt(i));
                stickerView.disableAll();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Both lists are replaced each time their panel opens, and the adapters read these fields
     * directly, so the data is current when the new adapter is attached.
     */
    ArrayList<Sticker_data> sticker_array = new ArrayList<>();
    ArrayList<Effect_data> effect_data = new ArrayList<>();

    /**
     * Builds one entry per element of Constant.frame_array. The thumbnail is the drawable whose
     * name equals the entry's "sticker" value, or 0 if no drawable has that name. A failing entry
     * is printed and skipped, so the entries that follow still load.
     */
    private void showSticker() {
        sticker_array = new ArrayList<Sticker_data>();
        for (int i = 0; i < Constant.frame_array.length(); i++) {
            try {
                Sticker_data data = new Sticker_data();
                data.setImage(getImages(Constant.frame_array.getJSONObject(i).getString("sticker")));
                // Every entry is built unlocked, so each row gets the unlocked holder, whose tap
                // adds the sticker directly.
                data.setIslock(false);
                sticker_array.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adaptersticker = new Adaptersticker();
        rec_border.setAdapter(adaptersticker);
        rec_border.setVisibility(View.VISIBLE);
    }

    /**
     * The whole loop sits in one try, so a bad entry stops the list at that point and only earlier
     * entries are shown. Each entry's "effectname" becomes imagestr, the name passed to setEffect,
     * and "effectstr" becomes imageName, the drawable used as the thumbnail.
     */
    public void effect() {

        try {
            effect_data = new ArrayList<>();
            for (int i = 0; i < Constant.frame_array_effect.length(); i++) {
                Effect_data data = new Effect_data();
                data.setLock(false);
                data.setImagestr(Constant.frame_array_effect.getJSONObject(i).getString("effectname"));
                data.setImageName(Constant.frame_array_effect.getJSONObject(i).getString("effectstr"));
                effect_data.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapterEffect = new AdapterEffect();
        rec_border.setAdapter(adapterEffect);
        rec_border.setVisibility(View.VISIBLE);
    }

    //Add Sticker
    public class Adaptersticker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int UNLOCK_TYPE = 1;
        private static final int LOCK_TYPE = 2;

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder and onBindViewHolder compare against the same view types.
            return sticker_array.get(position).isIslock() ? LOCK_TYPE : UNLOCK_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOCK_TYPE) {
                return new Holder_sticker_lock(LayoutInflater.from(parent.getContext()).inflate(R.layout.postmaker_bottom_sheet_adapter_sticker_lock, parent, false));
            } else {
                return new Holder_sticker_unlock(LayoutInflater.from(parent.getContext()).inflate(R.layout.postmaker_bottom_sheet_adapter_sticker, parent, false));
            }
        }

        /**
         * The casts hold because getItemViewType returns the same type that onCreateViewHolder
         * received for this position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == LOCK_TYPE) {
                Holder_sticker_lock sticker_lock = (Holder_sticker_lock) holder;
                sticker_lock.bind(position);
            } else if (getItemViewType(position) == UNLOCK_TYPE) {
                Holder_sticker_unlock sticker = (Holder_sticker_unlock) holder;
                sticker.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return sticker_array.size();
        }

        public class Holder_sticker_lock extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder_sticker_lock(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }

            /**
             * Glide loads the drawable resource id stored in the entry; a tap opens the unlock
             * dialog with kind 2, for a sticker.
             */
            public void bind(int position) {
                Glide.with(getApplicationContext())
                        .load(sticker_array.get(position).getImage())
                        .into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vidoeDialog(position, 2);
                    }
                });

            }
        }

        public class Holder_sticker_unlock extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder_sticker_unlock(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);

            }

            /**
             * A tap adds the sticker at the position captured at bind time, which matches
             * sticker_array because the list is not reordered while shown.
             */
            public void bind(int position) {
                Glide.with(getApplicationContext())
                        .load(sticker_array.get(position).getImage())
                        .into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(baseActivity, "call Add", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onClick: clicked");
                        setSmileyImg(position);
                    }
                });
            }
        }
    }

    /**
     * Looks up a drawable in this package by name and returns 0 when none matches; the + "" turns
     * a null name into the text "null".
     */
    public int getImages(String name) {
        return getResources().getIdentifier(name + "", "drawable", getPackageName());
    }

    /**
     * Holds the most recently created dialog so its button handlers can dismiss it.
     */
    Dialog videoUnlockDialog;

    /**
     * Unlock dialog. kind selects the array: 1 frames (frame_array_two), 2 stickers (frame_array), 3
     * effects (frame_array_effect). position indexes that array.
     */
    public void vidoeDialog(final int position, final int kind) {
        // Not cancelable, so only the two buttons close it; a new dialog is built on each call.
        videoUnlockDialog = new Dialog(Main_image_change_view.this);
        videoUnlockDialog.setCancelable(false);
        videoUnlockDialog.setContentView(R.layout.postmaker_unlock_dialog);
        videoUnlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView tv_title = videoUnlockDialog.findViewById(R.id.title);
        tv_title.setTypeface(Constant.font_bold);

        AppCompatTextView tv_message = videoUnlockDialog.findViewById(R.id.message);
        tv_message.setTypeface(Constant.font_bold);

        AppCompatTextView tv_message_two = videoUnlockDialog.findViewById(R.id.text2);
        // For a kind outside 1 to 3, both messages keep their layout text.
        if (kind == 1) {
            tv_message.setText("Get more premium frame");
            tv_message_two.setText("Watch a video to unlock this frame");
        } else if (kind == 2) {
            tv_message.setText("Get more premium sticker");
            tv_message_two.setText("Watch a video to unlock this sticker");
        } else if (kind == 3) {
            tv_message.setText("Get more premium effect");
            tv_message_two.setText("Watch a video to unlock this effect");
        }

        AppCompatImageView btn_yes = videoUnlockDialog.findViewById(R.id.button_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the entry at position with an object holding only its "sticker" name
                // and "val" false. Any other keys of that entry are dropped. The whole array is
                // then written to Preference.
                if (kind == 1) { // frame
                    try {
                        JSONObject object = new JSONObject();
                        object.put("sticker", c.frame_array_two.getJSONObject(position).getString("sticker"));
                        object.put("val", false);
                        c.frame_array_two.put(position, object);
                        Preference.set_frame_data_two(c.frame_array_two.toString());

                        // The image is cleared so only the unlocked frame, set as the background,
                        // is visible.
                        iv_Frame.setBackgroundResource(0);
                        iv_Frame.setImageResource(0);
                        iv_Frame.setBackgroundResource(getImages(c.frame_array_two.getJSONObject(position).getString("sticker")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    videoUnlockDialog.dismiss();

                } else if (kind == 2) { // sticker

                    // The sticker is added before the array is updated, so it appears even if the
                    // JSON update fails.
                    setSmileyImg(position);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("sticker", c.frame_array.getJSONObject(position).getString("sticker"));
                        object.put("val", false);
                        c.frame_array.put(position, object);
                        Preference.set_frame_data(c.frame_array.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    videoUnlockDialog.dismiss();

                } else if (kind == 3) { // effect
                    // The rewritten entry keeps only "effectname", "effectstr" and "val". Calling
                    // effect() then rebuilds effect_data and swaps the strip to the effect
                    // adapter, so position indexes the fresh list when the effect is applied.
                    videoUnlockDialog.dismiss();
                    try {

                        JSONObject object = new JSONObject();
                        object.put("effectname", c.frame_array_effect.getJSONObject(position).getString("effectname"));
                        object.put("effectstr", c.frame_array_effect.getJSONObject(position).getString("effectstr"));
                        object.put("val", false);
                        c.frame_array_effect.put(position, object);
                        Preference.set_effect_data(c.frame_array_effect.toString());
                        effect();

                        try {
                            setEffect(effect_data.get(position).getImagestr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //menu 1 - frames, 2- stickers, 3 -effects
                Toast.makeText(getApplicationContext(), "Video is loading.please wait !", Toast.LENGTH_LONG).show();
            }
        });

        AppCompatImageView btn_no = videoUnlockDialog.findViewById(R.id.btn_close);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoUnlockDialog.dismiss();
            }
        });

        // Showing a dialog for a finishing activity can throw a BadTokenException, so it is shown
        // only when the activity is still alive and the dialog is not already up.
        if (videoUnlockDialog != null && !videoUnlockDialog.isShowing() && !isFinishing()) {
            videoUnlockDialog.show();
        }
    }

    /**
     * Does nothing when no photo is shown. Otherwise it hands the effect name, the current bitmap
     * and the view to ImageEffectTask. The cast throws if the view holds a drawable that is not a
     * BitmapDrawable.
     */
    public void setEffect(String effect) {
        Logger.print("<<<<<< print effect name:" + effect);
        if (iv_ImgeView.getDrawable() != null) {
            Drawable drawable = iv_ImgeView.getDrawable();
            Bitmap origin = ((BitmapDrawable) drawable).getBitmap();
            imageEffectTask.ApplyEffect("" + effect, origin, iv_ImgeView);
        }
    }

    /**
     * Same two view types as the sticker adapter, but rows show round CircleImageView thumbnails.
     */
    public class AdapterEffect extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int UNLOCK_TYPE = 1;
        private static final int LOCK_TYPE = 2;

        @Override
        public int getItemViewType(int position) {
            // Same mapping as the sticker adapter.
            return effect_data.get(position).isLock() ? LOCK_TYPE : UNLOCK_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOCK_TYPE) {
                //locked
                return new Holder_effect_lock(LayoutInflater.from(parent.getContext()).inflate(R.layout.postmaker_bottom_sheet_adapter_effect_lock, parent, false));
            } else {
                //unlocked
                return new Holder_effect_unlock(LayoutInflater.from(parent.getContext()).inflate(R.layout.postmaker_bottom_sheet_adapter_effect_unlock, parent, false));
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == LOCK_TYPE) {
                //locked

                Holder_effect_lock sticker_lock = (Holder_effect_lock) holder;
                sticker_lock.bind(position);
            } else if (getItemViewType(position) == UNLOCK_TYPE) {
                //unlocked

                Holder_effect_unlock sticker = (Holder_effect_unlock) holder;
                sticker.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return effect_data.size();
        }

        public class Holder_effect_lock extends RecyclerView.ViewHolder {
            CircleImageView image;

            public Holder_effect_lock(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }

            /**
             * A tap opens the unlock dialog with kind 3 only when a photo is shown; otherwise it
             * asks the user to pick an image.
             */
            public void bind(int position) {
                image.setImageResource(getImages(effect_data.get(position).getImageName()));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iv_ImgeView.getDrawable() != null) {
                            vidoeDialog(position, 3);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please select Image !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        public class Holder_effect_unlock extends RecyclerView.ViewHolder {
            CircleImageView image;

            public Holder_effect_unlock(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);

            }

            /**
             * A tap applies the effect at once when a photo is shown; effect_data is built with
             * every entry unlocked, so each row uses this holder.
             */
            public void bind(int position) {
                image.setImageResource(getImages(effect_data.get(position).getImageName()));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (iv_ImgeView.getDrawable()
                                != null) {
                            setEffect(effect_data.get(position).getImagestr());
                        } else {
                            Toast.makeText(getApplicationContext(), "Please select Image !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    Dialog select_dialog;

    /**
     * Camera and gallery each dismiss the chooser after starting their flow; the close button only
     * dismisses it.
     */
    private void selectDilaog() {
        select_dialog = new Dialog(Main_image_change_view.this);
        select_dialog.setContentView(R.layout.postmaker_image_select);
        select_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView title_text = select_dialog.findViewById(R.id.title_text);
        title_text.setTypeface(Constant.font_bold);

        AppCompatImageView btnclose = select_dialog.findViewById(R.id.btnclose);

        AppCompatImageView btn_camera = select_dialog.findViewById(R.id.btn_camera);
        AppCompatImageView btn_gallery = select_dialog.findViewById(R.id.btn_gallery);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the camera flow; permission results come back through
                // onPermissionsGranted, which calls startCamera.
                startCameraCheck();
                select_dialog.dismiss();
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGallery();
                select_dialog.dismiss();
            }
        });
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_dialog.dismiss();
            }
        });

        if (select_dialog != null && !select_dialog.isShowing() && !isFinishing()) {
            select_dialog.show();
        }
    }

    /**
     * A picked image returns under Constant.REQUEST_GALLERY and goes on to UCrop. A launch failure
     * is printed and a generic error toast is shown.
     */
    public void startGallery() {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, Constant.REQUEST_GALLERY);

        } catch (Exception e) {
            e.printStackTrace();
            Toaster.make(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Each capture targets the same photo.jpg file, so a new shot overwrites the last one. The
     * FileProvider authority string must match the provider declared for the app, or getUriForFile
     * throws, which the catch below prints. If no camera app can handle the intent, nothing
     * happens.
     */
    private void startCamera() {
        try {
            if (isDeviceSupportCamera()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoFile = getPhotoFileUri(photoFileName);
                Uri photoUri = FileProvider.getUriForFile(Main_image_change_view.this, "com.CymeFen.ninecutforinstagram.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String APP_TAG = "MyCustomApp";
    /**
     * Name of the single camera output file, read both when the camera starts and when its result
     * is decoded.
     */
    public String photoFileName = "photo.jpg";

    /**
     * The folder sits under the app's own Pictures directory. A failed mkdirs is only logged, and
     * the File is returned anyway, so a later write can still fail.
     */
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(APP_TAG, "failed to create directory");
        }
        // Return the file target for the photo based on filename
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    /**
     * FEATURE_CAMERA reports a camera on the back of the device.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Inserts a new, empty image row into MediaStore and returns its URI, or null if the insert
     * fails.
     */
    private Uri getOutputMediaFile() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Camera Pro");
        values.put(MediaStore.Images.Media.DESCRIPTION, "photostudio.example");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Either way, the target folder is the hidden app folder under the public Downloads directory.
     * The crop screen starts only if that folder exists or can be created. Its result returns
     * under REQUEST_CODE_IMAGE_CROPPER, where the "output" extra set here is read back.
     */
    public void startCropImage(Uri imageUri) {

        File cropimage = null;

        boolean ext_storage_available = Environment.getExternalStorageState().contains("mounted");
        if (ext_storage_available) {
            cropimage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + Constant.appFolderNameHidden);
        } else {
            cropimage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + Constant.appFolderNameHidden);
        }

        boolean success = true;
        if (!cropimage.exists()) {
            success = cropimage.mkdirs();
        }

        if (success) {

            try {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.setData(imageUri);
                intent.putExtra("output", Uri.fromFile(new File(Constant.CROPPED_IMAGE_FILEPATH)));
                startActivityForResult(intent, Constant.REQUEST_CODE_IMAGE_CROPPER);
            } catch (Exception e) {
                Toaster.make(getApplicationContext(), R.string.error_img_not_found);
            }
        }
    }

    /**
     * The background and old image are cleared first so the new photo is not drawn over a
     * placeholder. The request argument does not change what is shown.
     */
    public void displayPhotoActivity(int request) {
        try {
            iv_ImgeView.setBackgroundResource(0);
            iv_ImgeView.setImageResource(0);
            iv_ImgeView.setImageURI(Constant.imageUri);
            btn_add.setVisibility(View.GONE);
        } catch (Exception e) {
            Toaster.make(getApplicationContext(), R.string.error_img_not_found);
        }
    }


    /**
     * A denied permission leaves the screen as it is; nothing is retried or reported.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
