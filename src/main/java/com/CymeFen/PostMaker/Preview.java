/*
 * Shows one image full screen with a back button, taking its options from the starting intent. If
 * the "open" extra is true, it loads the "url" extra with Glide. Otherwise it shows the bitmap
 * held in Constant's shared image_map, which the caller must set before starting this screen.
 */
package com.CymeFen.PostMaker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.Logger;
import com.CymeFen.ninecutforinstagram.R;
import com.bumptech.glide.Glide;

public class Preview extends BaseActivity {
    AppCompatImageView preImage,img_back;
    BaseActivity baseActivity;
    Constant c = Constant.getInstance();
    int frame = 0;
    String url;
    boolean open = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar (Preview.this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.postmaker_preview);
        // Missing extras fall back to 0 for "frame" and false for "open", so a bare intent shows
        // the shared bitmap.
        frame=getIntent().getIntExtra("frame",0);
        open=getIntent().getBooleanExtra("open",false);

        if(getIntent().hasExtra("url")){
            url=getIntent().getStringExtra("url");
            Logger.print("<<<<<<< print preview URL:" + url);
        }
        baseActivity = Preview.this;
        findViewById();

    }

    private void findViewById() {
        preImage = findViewById(R.id.preImage);
        img_back = findViewById(R.id.img_back);

        // With open true, the image is read from url, which stays null if the intent carried no
        // "url" extra.
        if(open){
            Glide.with(getApplicationContext()).load(url).into(preImage);
        }else {
            preImage.setImageBitmap(c.image_map);

        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the BaseActivity helper finishLTR, not a plain finish call.
                finishLTR(baseActivity);
            }

        });


    }



    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
