/*
 * Offers three tools: the nine-cut and post maker screens open directly, while the panorama path
 * first checks media permissions, asks for them if needed, then opens a picker for an image. The
 * picked image's URI comes back in onActivityResult and is handed as a string extra to the
 * panorama MainActivity. Request code 1 ties the permission prompt to onRequestPermissionsResult,
 * and RESULT_LOAD_IMAGE (11) ties the picker to onActivityResult.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.Panaroma.MainActivity;
import com.CymeFen.PostMaker.Dashboard;
import com.CymeFen.ninecutforinstagram.R;

public class MainMenuActivity extends AppCompatActivity {

    private ImageView btnNineCut, btnPanorama, btnPostMaker;

    private static int RESULT_LOAD_IMAGE = 11;
    /**
     * Chosen once when the class loads: on Android 13 (TIRAMISU) and later the per-media read
     * permissions, before that the legacy read and write storage permissions. The order matters
     * because onRequestPermissionsResult inspects only index 0.
     */
    private static String[] PERMISSIONS_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_DARK);
        setContentView(R.layout.activity_main_menu);
        initViews();
        initObjects();
        initClicks();
    }

    private void initObjects() {
    }

    private void initClicks() {
        btnNineCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMenuActivity.this, QuoreStart.class));
            }
        });
        btnPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int write;
                int read;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    write = ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    read = ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    write = ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
                    read = ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.READ_MEDIA_VIDEO);
                }

                // The prompt appears only when both checks fail; if either one is granted, the
                // gallery opens at once.
                if (write != PackageManager.PERMISSION_GRANTED && read != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            MainMenuActivity.this,
                            PERMISSIONS_STORAGE,
                            1
                    );

                } else {
                    openGalleryIntent();
                }
            }
        });
        btnPostMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMenuActivity.this, Dashboard.class));
            }
        });
    }

    private void openGalleryIntent() {
        Intent loadFromGallery = new Intent();
        loadFromGallery.setType("image/*");
        loadFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(loadFromGallery, RESULT_LOAD_IMAGE);

    }

    private void initViews() {
        btnNineCut = findViewById(R.id.btnNineCut);
        btnPanorama = findViewById(R.id.btnPanorama);
        btnPostMaker = findViewById(R.id.btnPostMaker);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked, so READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE
            // alone decides; an empty array, which Android returns when the request is
            // interrupted, falls to the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryIntent();
            } else {
                Toast.makeText(MainMenuActivity.this, "Permission is needed to access your photos.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE) {
            // A cancelled picker gives RESULT_CANCELED, usually with null data, and lands in the
            // toast branch.
            if (resultCode == RESULT_OK && data != null) {
                startMainWithData(data.getData());
            } else {
                Toast.makeText(MainMenuActivity.this, "No photo was selected", Toast.LENGTH_LONG).show();
            }
        }
        // Logs every result, including request codes this activity did not start.
        Log.e("StartActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    }

    private void startMainWithData(Uri data) {
        // A successful result can still carry a null URI from getData(); then nothing starts and
        // no message is shown.
        if (data != null) {
            Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
            intent.putExtra("imageUri", data.toString());
            startActivity(intent);
        }
    }
}
