/*
 * Lets the user place a photo under a column grid, split it into tiles, preview them and save them
 * to the gallery. onCreate waits for the grid's first layout, then decodes the photo named by the
 * "imageUri" extra, downsampled to about 1.5 times the screen width, into origBitmap and the touch
 * view. The rotate buttons replace origBitmap with a rotated copy. Split checks storage
 * permission, then CreateBitmapsAsyncTask maps each grid rect into bitmap pixels and crops it, and
 * any rect off the image aborts the whole split. On success the tiles are written as PNG files for
 * the pager preview, and saveGridToGallery either shows a rating prompt or inserts the tiles into
 * MediaStore, depending on sessionNumber. finalScreen is the shared flag that tells the back key
 * and permission results whether the screen is editing or previewing.
 */
package com.CymeFen.Panaroma;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.NineCut.ninecutforinstagram.MainMenuActivity;
import com.CymeFen.Panaroma.util.CustomPagerAdapter;
import com.CymeFen.Panaroma.util.GridLineView;
import com.CymeFen.Panaroma.util.ImageUtils;
import com.CymeFen.Panaroma.util.MyRecyclerViewAdapter;
import com.CymeFen.Panaroma.util.SquareRelativeLayoutWidthBased;
import com.CymeFen.Panaroma.util.StorageConfiguration;
import com.CymeFen.NineCut.Quoreutil.TouchImageView;
import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The screen has two modes, switched by goEditMode. Edit mode shows the photo, grid, column list,
 * rotate button and footer, and preview mode shows the pager instead.
 */
public class MainActivity extends BaseActivity {

    TextView mainTV, nextButton;
    GridLineView gridLineView;
    TouchImageView touchImageView;
    ImageView backButton, rotateIV, rotate2IV;
    /**
     * Working copy of the decoded photo. Every split crops from it and each rotation replaces it.
     * It stays null until a decode succeeds.
     */
    Bitmap origBitmap;
    /**
     * Tiles of the latest split, in grid-rect order. The split task replaces the list, and
     * saveGridToGallery reverses it in place before inserting.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    MyRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    ViewPager viewPager;
    /**
     * True while the preview is shown. It makes a permission grant save instead of split, and
     * makes the back key ask before leaving.
     */
    private boolean finalScreen = false;
    private boolean interstitialAdShown = false;
    private int windowWidth;
    LinearLayout footerLayout;
    /**
     * Column count last picked in the list. It starts at 2, the first value offered.
     */
    private int selectedColumns = 2;

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Set once per process by the static block below. Android 13 and later get the two media read
     * permissions, and older levels get external storage read and write. Only entry 0's grant
     * result is checked later.
     */
    private static String[] PERMISSIONS_STORAGE;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS_STORAGE = new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            PERMISSIONS_STORAGE = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        setContentView(R.layout.panaroma_activity_main);

        gridLineView = findViewById(R.id.gridLines);
        touchImageView = findViewById(R.id.touchIV);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        mainTV = findViewById(R.id.mainTV);
        rotateIV = findViewById(R.id.rotateIV);
        rotate2IV = findViewById(R.id.rotate2IV);
        footerLayout = findViewById(R.id.layoutFooter);
        recyclerView = findViewById(R.id.recycler_view);
        viewPager = findViewById(R.id.view_pager);
        viewPagerHolder = findViewById(R.id.view_pager_holder);

        // The grid's size is known only after layout, so the photo decode and the gridHeight read
        // wait for the first global layout pass.
        final ViewTreeObserver vto = gridLineView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the decode runs once, not on every later layout pass.
                gridLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Static field read outside this class. It is set here and again after each column
                // change.
                GridLineView.gridHeight = gridLineView.getGridHeight();

                Bundle extras = getIntent().getExtras();
                // Extras are read with no null checks, so the launching intent must carry an
                // "imageUri" string.
                String selectedImageUriString = extras.getString("imageUri");
                Uri selectedImage = Uri.parse(selectedImageUriString);
                Log.e("selectedImage", selectedImage.toString());

                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                windowWidth = size.x;
                int windowHeight = size.y;

                // Fallback used when getSize reports zero for either dimension.
                if (windowWidth == 0 || windowHeight == 0) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    windowWidth = displayMetrics.widthPixels;
                    windowHeight = displayMetrics.heightPixels;
                }

                try {
                    // Both requested sides are 1.5 times the window width. On a screen 1080 px
                    // wide, for example, 1620 x 1620 is requested, which only picks the sample
                    // size and does not crop or stretch.
                    Bitmap bitmap = decodeSampledBitmapFromInputStream(MainActivity.this, selectedImage, (int) (windowWidth * 1.5), (int) (windowWidth * 1.5));
                    origBitmap = bitmap;
                    // A failed decode leaves origBitmap null. Split and rotate then do nothing,
                    // because of their null checks.
                    if (bitmap != null) {
                        touchImageView.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        rotateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchImageView != null) {
                    rotateImage(-90);
                }
            }
        });

        rotate2IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchImageView != null) {
                    rotateImage(90);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permission is requested only when neither permission of the pair is granted, so
                // one granted permission is enough to go on.
                boolean needsStoragePermission;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    needsStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED;
                } else {
                    needsStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                }

                if (needsStoragePermission) {
                    // The split resumes in onRequestPermissionsResult, which calls this click
                    // handler again when the first permission is granted.
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    if (origBitmap != null) {
                        // The rects are in grid view coordinates, and the task maps them into
                        // bitmap pixels.
                        ArrayList<Rect> rects = gridLineView.getRects();
                        // Cleared before the task starts. On success the task's result replaces
                        // the list.
                        bitmaps.clear();
                        new CreateBitmapsAsyncTask().execute(rects);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow always goes to the main menu and closes this screen, with no
                // preview confirmation as the system back key has.
                startActivity(new Intent(MainActivity.this, MainMenuActivity.class));
                finish();
            }
        });

        // data to populate the RecyclerView with
        ArrayList<Integer> columnCounts = new ArrayList<>();

        // Offers the column counts 2 through 10, nine entries.
        for (int i = 2; i <= 10; i++) {
            columnCounts.add(Integer.valueOf(i));
        }

        // set up the RecyclerView
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyRecyclerViewAdapter(this, columnCounts);
        adapter.setClickListener(new MyRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int columns) {
                // The choice is kept and applied to the grid at once. The tiles change only at the
                // next split.
                selectedColumns = columns;
                changeGridCol(columns);
            }
        });
        recyclerView.setAdapter(adapter);

        interstitialAdShown = false;

    }

    /**
     * Writes each tile in bitmaps as a PNG in the save location, asks the media scanner to index
     * it, and returns FileProvider content URIs in tile order for the preview pager. An
     * IOException ends the loop and returns null, not a partial list. Files written before the
     * failure stay on disk.
     */
    private ArrayList<Uri> getImageUris(Context context) {
        ArrayList<Uri> uris = null;
        try {

            File file = StorageConfiguration.getSaveLocation();

            uris = new ArrayList<>();

            for (int i = 0; i < bitmaps.size(); i++) {
                // The name is the current time in milliseconds followed directly by the tile index
                // digits, with no separator.
                File photoFile = new File(file, "IMG_" + Calendar.getInstance().getTimeInMillis() + i + ".png");
                FileOutputStream stream = new FileOutputStream(photoFile.getAbsolutePath());
                Bitmap bitmap = bitmaps.get(i);
                // Each tile is saved at twice its width and height, so a 540 x 540 tile is written
                // as 1080 x 1080.
                bitmap = ImageUtils.resizeBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                this.galleryAddPic(photoFile);


                // This authority string must match a FileProvider configured for the app, or
                // getUriForFile throws.
                uris.add(FileProvider.getUriForFile(context, "com.CymeFen.ninecutforinstagram.provider", photoFile));
            }

        } catch (IOException e) {
            Log.e("TAG", "getImageUris: " + e.getMessage());
            e.printStackTrace();
            uris = null;
        }

        return uris;
    }

    /**
     * Rotates the whole working bitmap by the given degrees into a new filtered bitmap and shows
     * it. A negative value turns it counterclockwise. For ±90, width and height swap, so 1620 x
     * 1080 becomes 1080 x 1620. Nothing happens before a photo has decoded.
     */
    private void rotateImage(int degree) {

        if (origBitmap == null) {
            return;
        }
        Matrix mat = new Matrix();
        mat.postRotate(degree);

        origBitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), mat, true);
        touchImageView.resetZoom();
        touchImageView = null;
        touchImageView = findViewById(R.id.touchIV);
        touchImageView.setImageBitmap(origBitmap);

    }

    /**
     * Crops every grid rect out of origBitmap on a background thread. The crop reads origBitmap
     * and the touch view's current zoom and pan while it runs.
     */
    private class CreateBitmapsAsyncTask extends AsyncTask<ArrayList<Rect>, Void, ArrayList<Bitmap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mainTV.setText("Splitting...");
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(ArrayList<Rect>... arrayLists) {

            ArrayList<Rect> rects = arrayLists[0];
            ArrayList<Bitmap> bitmapsTemp = new ArrayList<>();

            for (int i = 0; i < rects.size(); i++) {

                // One rect off the image returns null for the whole split, so a partly covered
                // grid never yields a partial set of tiles.
                Bitmap bitmap = getCroppedImage(origBitmap, rects.get(i));
                if (bitmap == null) {

                    return null;

                } else {
                    bitmapsTemp.add(bitmap);
                }
            }

            return bitmapsTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> arrayListReturned) {
            super.onPostExecute(arrayListReturned);
            Log.e("onpost", "onpost");

            // null means at least one grid cell was not fully covered by the photo.
            if (arrayListReturned == null) {
                mainTV.setText("Move, Zoom, or Rotate");

                // No dialog is built once the activity is finishing.
                if (!isFinishing()) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Cannot Split")
                            .setMessage("Photo must cover the entire area without any white space. Please fix and try again.")
                            .setPositiveButton("OK", null)
                            .setCancelable(false)
                            .show();
                }

            } else {
                bitmaps = arrayListReturned;
                gridLineView.invalidate();
                goEditMode(false);

                // getImageUris runs here, on the main thread, and writes all PNG files before the
                // pager gets their URIs. A null result from it goes straight to the adapter.
                viewPager.setAdapter(new CustomPagerAdapter(MainActivity.this, getImageUris(MainActivity.this)));
                viewPagerHolder.setVisibility(View.VISIBLE);
                TabLayout tabLayout = findViewById(R.id.tab_layout);
                // The second argument asks the tab layout to refresh its dots when the pager's
                // adapter changes.
                tabLayout.setupWithViewPager(viewPager, true);

                mainTV.setText("Swipe to Preview your Panorama Split");

                nextButton.setText("Post to Instagram");
                // From here on, a permission grant and a back press take their preview branches.
                finalScreen = true;

                // Same test as the Split button. If permission is already held, saving starts at
                // once. Otherwise the grant reaches saveGridToGallery through
                // onRequestPermissionsResult, because finalScreen is now true.
                boolean needsStoragePermission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    needsStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED;
                } else {
                    needsStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                }

                if (needsStoragePermission) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    saveGridToGallery();
                }

            }
        }
    }


    /**
     * In preview, back asks for confirmation and returns to edit mode with the same photo and
     * grid, not closing the screen. In edit mode the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (finalScreen) {

            new AlertDialog.Builder(this)
                    .setMessage("You are about to leave this screen. Are you sure?")
                    .setCancelable(false)
                    .setPositiveButton("Yes, Leave", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Detaching the adapter clears the preview pages. The tile list stays
                            // until the next split.
                            viewPager.setAdapter(null);
                            goEditMode(true);
                            mainTV.setText("Move, Zoom, or Rotate");
                            nextButton.setText("Split");
                            finalScreen = false;
                            interstitialAdShown = false;
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Square container for the preview pager and its dots, shown only in preview mode.
     */
    SquareRelativeLayoutWidthBased viewPagerHolder;

    /**
     * true shows the edit widgets and hides the pager, and false does the reverse. Only rotateIV
     * is toggled, and rotate2IV keeps its visibility in both modes.
     */
    private void goEditMode(boolean editMode) {

        if (editMode) {
            viewPagerHolder.setVisibility(View.INVISIBLE);
            touchImageView.setVisibility(View.VISIBLE);
            // Redrawn before it becomes visible again after the preview.
            gridLineView.invalidate();
            gridLineView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            rotateIV.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            viewPagerHolder.setVisibility(View.VISIBLE);
            touchImageView.setVisibility(View.INVISIBLE);
            gridLineView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            rotateIV.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Session counter kept in "MyPrefs". It grows on every start, except that ALREADY_RATED and
        // DONT_ASK_AGAIN stay fixed once stored.
        SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // A first launch reads 0 here.
        sessionNumber = settings.getInt("sessionNumber", 0);

        // A stored 3, for example, becomes 4, and either marker value stays as it is.
        if (sessionNumber != DONT_ASK_AGAIN && sessionNumber != ALREADY_RATED) {
            sessionNumber++;
        }

        Log.e("sessionNumber", "" + sessionNumber);

        settings.edit().putInt("sessionNumber", sessionNumber).apply();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Branches on sessionNumber. A positive value other than ALREADY_RATED shows the rating prompt
     * and saves nothing this time. ALREADY_RATED saves the tiles. Any other value only sets the flag.
     */
    private void saveGridToGallery() {

        // After the first start the counter is at least 1, so the first save attempt shows this
        // prompt and stores nothing.
        if (sessionNumber > 0 && sessionNumber != ALREADY_RATED) {
            final SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);

            new AlertDialog.Builder(this)
                    .setTitle("How do you like PanoraSplit?")
                    .setMessage("Help us spread the word about this app by rating us on Google Play Store. We appreciate your support.")
                    .setCancelable(false)
                    .setPositiveButton("Cool, I'll Rate", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Storing ALREADY_RATED makes this and every later save take the saving branch.
                            sessionNumber = ALREADY_RATED;
                            settings.edit().putInt("sessionNumber", sessionNumber).apply();
                            review(false);
                        }
                    })
                    .setNegativeButton("I Don't Care", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // With 0 stored, the counter is not positive, so later saves skip the
                            // prompt until onStart increments it again.
                            sessionNumber = 0;

                            settings.edit().putInt("sessionNumber", sessionNumber).apply();
                        }
                    }).show();

        } else if (sessionNumber == ALREADY_RATED) {


            // Reversed in place, so tiles go to the store last to first, and bitmaps keeps the
            // reversed order afterwards. A second save in the same preview reverses it back.
            Collections.reverse(bitmaps);

            String savedTitle = null;

            for (int i = 0; i < bitmaps.size(); i++) {
                // Titles count in the reversed order, "panora-0" first. The same string is also
                // the display name and description.
                String description = "panora-" + i;
                // Stops at the first tile that cannot be stored, so the check below reports it.
                savedTitle = insertImage(getContentResolver(), bitmaps.get(i), description, description);
                if (savedTitle == null) {
                    break;
                }
            }


            // savedTitle holds the last insert's result. Because the loop breaks on the first
            // null, it is non-null only if every insert succeeded. An empty tile list leaves it
            // null and shows the failure dialog.
            if (savedTitle != null) {

                if (!isFinishing()) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Saved")
                            .setMessage("Photos have been saved to your phone gallery and are ready to be posted on Instagram.")
                            .setPositiveButton("Nice, Open Instagram", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    openInstagram();

                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Cologram", "#Cologram created with @Cologram #Cologram");

                                    if (clipboard != null) {
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(MainActivity.this, "Copied to clipboard: #Cologram created with @Cologram #Cologram", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .setCancelable(false)
                            .show();
                }

                // The use count is stored only when the fullVersionStatus flag is false. It grows
                // from the value held in memory, once per successful save.
                if (!StartActivity.fullVersionStatus) {
                    numberOfUses++;

                    SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    settings.edit().putInt("numberOfUses", numberOfUses).apply();
                }

            } else {

                if (!isFinishing()) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Failed")
                            .setMessage("Unable to save photos to gallery. Please check your SD card and try again.")
                            .setPositiveButton("OK", null)
                            .setCancelable(false)
                            .show();
                }

            }
        } else {
            interstitialAdShown = true;
        }
    }

    /**
     * Only the first grant result is checked. It corresponds to the first entry of
     * PERMISSIONS_STORAGE. Granted from Split, the photo is split; granted after a split, the
     * tiles are saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (finalScreen) {
                    saveGridToGallery();
                } else {
                    // Calling the Split handler again repeats its permission test and then starts
                    // the split.
                    nextButton.callOnClick();
                }
            } else {
                Toast.makeText(this, "Permission is required to save photos to gallery.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates a MediaStore image row using the title as title and display name, then streams the
     * bitmap into it as PNG. It returns the title if the bitmap was written and null otherwise. A
     * row that was created but not filled is deleted, so no empty entry is left.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;

        try {
            // Any exception from here on is caught, and the row is removed if it was created.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    source.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                } finally {
                    imageOut.close();
                }

            } else {
                // A null bitmap gives no image, so the new row is removed.
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }


        // null signals that the image could not be stored
        return url != null ? title : null;
    }

    /**
     * Sets the row count and re-reads gridHeight, using the same steps as changeGridCol.
     * gridHeight is read right after requestLayout, before the requested layout pass runs.
     */
    private void changeGrid(int numberOfRows) {
        gridLineView.setNumberOfRows(numberOfRows);
        gridLineView.invalidate();
        gridLineView.requestLayout();
        GridLineView.gridHeight = gridLineView.getGridHeight();
    }

    private void changeGridCol(int numberOfColumns) {
        gridLineView.setNumberOfColumns(numberOfColumns);
        gridLineView.invalidate();
        gridLineView.requestLayout();
        GridLineView.gridHeight = gridLineView.getGridHeight();
    }

    /**
     * Maps the rect's top-left and bottom-right corners from view coordinates to bitmap pixels
     * through the current zoom and pan, then crops that region. It returns null when the region is
     * empty or reaches outside the bitmap. For example, on a 1000 px wide bitmap, corners mapping
     * to x 900 and 1100 give sx 900 and width 200, and 900 + 200 > 1000 fails.
     */
    private Bitmap getCroppedImage(Bitmap bitmap, Rect rect) {

        PointF startCoordinate = touchImageView.transformCoordTouchToBitmap(rect.left, rect.top, false);
        PointF endCoordinate = touchImageView.transformCoordTouchToBitmap(rect.right, rect.bottom, false);

        // The int cast truncates toward zero, so a corner at -0.5 becomes 0 and passes the sx >= 0
        // test.
        int sx = (int) startCoordinate.x;
        int sy = (int) startCoordinate.y;
        int width = (int) endCoordinate.x - sx;
        int height = (int) endCoordinate.y - sy;

        Log.e("widthof", "==  " + width);
        Log.e("heightof", "==  " + height);

        if (sx >= 0 && sy >= 0 && width > 0 && height > 0 && (sx + width) <= bitmap.getWidth() && (sy + height) <= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap, sx, sy, width, height);
        } else {
            return null;
        }
    }

    /**
     * Scales to a square as wide as the window, ignoring the aspect ratio, without filtering.
     */
    private Bitmap scaleForPreview(Bitmap bitmap) {

        return Bitmap.createScaledBitmap(bitmap, windowWidth, windowWidth, false);

    }

    /**
     * Looks up the Instagram package by name. It launches the app's launch intent if the package
     * is found, and shows a toast otherwise.
     */
    private void openInstagram() {

        boolean hasInstagram = false;
        PackageManager manager = null;

        try {
            manager = getPackageManager();
            manager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            hasInstagram = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstagram = false;
        }

        if (hasInstagram) {
            Intent intent = manager.getLaunchIntentForPackage("com.instagram.android");
            startActivity(intent);


        } else {
            Toast.makeText(MainActivity.this, "Instagram is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stream twice. The first pass decodes only the dimensions, and the second decodes
     * pixels with the computed sample size. It returns null if the data cannot be decoded.
     * openInputStream throws FileNotFoundException, an IOException, if the URI cannot be opened.
     */
    private Bitmap decodeSampledBitmapFromInputStream(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {

        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        if(inputStream!=null){
            inputStream.close();
        }

        // A fresh stream is opened because the bounds pass has consumed the first one.
        inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        if(inputStream!=null){
            inputStream.close();
        }
        return bitmap;

    }

    /**
     * Doubles the factor while both halved sides, divided by it, still reach the request. For
     * example, a 6000 x 4000 photo with a 1620 request has halves of 3000 and 2000. A factor of 1
     * passes and becomes 2. Then 2000 / 2 = 1000 is below 1620, so the result is 2 and the decode
     * is 3000 x 2000.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.e("image", "width: " + width + "  height: " + height);
        Log.e("grid", "width: " + gridLineView.getGridWidth() + "  height: " + GridLineView.gridHeight);
        int inSampleSize = 1;

        // Images no larger than the request keep a factor of 1, so they decode at full resolution.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.e("inSampleSize", "" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Broadcasts a media scan request for the file so it is indexed.
     */
    private void galleryAddPic(File photoFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
