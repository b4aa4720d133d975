/*
 * Start screen that picks a photo and hands it to QuoreMain as a string in the imageUri extra. The
 * three grid buttons run the same storage permission check. With permission they open a content
 * picker; otherwise they request permission under code 1, and the callback opens the picker when
 * the first permission is granted. The picker's answer comes back in onActivityResult, while an
 * image shared from another app arrives through the launch intent, which onStart reads. Which
 * button was pressed is not passed on.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.Panaroma.BaseActivity;
import com.CymeFen.ninecutforinstagram.R;

public class QuoreStart extends BaseActivity {
    //Define dangerous permissions
    private static String[] PERMISSIONS_STORAGE;
    static {
        // Fixed at class load. The order matters because onRequestPermissionsResult looks only at
        // the result for the first entry.
        String ONE, TWO;
        //Android 13+ need READ_MEDIA_IMAGES, READ_MEDIA_VIDEO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ONE = Manifest.permission.READ_MEDIA_IMAGES;
            TWO = Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            ONE = Manifest.permission.READ_EXTERNAL_STORAGE;
            TWO = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        PERMISSIONS_STORAGE = new String[]{ONE, TWO};
    }

    private ImageView btnThreeGrid, btnSixGrid, btnNineGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set light icons and transparent status bar
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.activity_start);

        // Assign VIEW IDs
        btnThreeGrid = findViewById(R.id.btnThreeGrid);
        btnSixGrid = findViewById(R.id.btnSixGrid);
        btnNineGrid = findViewById(R.id.btnNineGrid);

        // The on-screen back button goes through onBackPressed, so it behaves like the system back
        // key.
        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());


        btnThreeGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is requested only when neither permission of the pair is granted, so
                // holding just one is enough to open the picker. The six and nine buttons repeat
                // this same check.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                        ? (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        : (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(QuoreStart.this, PERMISSIONS_STORAGE, 1);
                } else {
                    openGalleryIntent();
                }

            }
        });

        btnSixGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                        ? (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        : (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(QuoreStart.this, PERMISSIONS_STORAGE, 1);
                } else {
                    openGalleryIntent();
                }

            }
        });

        btnNineGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                        ? (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        : (ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(QuoreStart.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(QuoreStart.this, PERMISSIONS_STORAGE, 1);
                } else {
                    openGalleryIntent();
                }

            }
        });
    }


    /**
     * getIntent() returns the launching intent on every start. An incoming ACTION_SEND with an
     * image type is forwarded to QuoreMain once; its action is then cleared, so coming back here
     * stays here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //check intent send from outSide
        Intent intent = getIntent();
            if(intent != null) {
                String action = intent.getAction();
                String type = intent.getType();
                if (action != null && type != null) {
                    if (action.equals(Intent.ACTION_SEND)) {
                        if (type.startsWith("image/")) {
                            // A share without EXTRA_STREAM yields null, which startMainWithData
                            // ignores. The action is cleared either way, so a later onStart does
                            // not handle the same share again.
                            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            startMainWithData(uri);
                            intent.setAction(null);
                        }
                    }
                }
            }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from the three grid buttons. Only the first result decides, which is
        // READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE by the order of PERMISSIONS_STORAGE, and an
        // empty result counts as denied.
        if(requestCode == 1){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryIntent();
            } else {
                Toast.makeText(QuoreStart.this, "Permission is needed to access your photos.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 11;
    private void openGalleryIntent(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. A cancelled pick or a missing result intent shows the
        // toast. A result whose getData is null passes this check and is then dropped without a
        // message by startMainWithData.
        switch (requestCode){
            case RESULT_LOAD_IMAGE:
                if(resultCode == Activity.RESULT_OK && data != null){
                    startMainWithData(data.getData());
                } else {
                    Toast.makeText(QuoreStart.this, "No photo was selected", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * The URI travels as a string, and QuoreMain parses it back with Uri.parse; a null URI starts
     * nothing.
     */
    private void startMainWithData(Uri data){
        // Start QuoreMain and pass Uri to it
        if (data != null) {
            Intent intent = new Intent(this, QuoreMain.class);
            intent.putExtra("imageUri", data.toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
