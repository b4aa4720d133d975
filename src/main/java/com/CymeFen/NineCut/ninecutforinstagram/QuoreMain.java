/*
 * Turns one photo into a grid of cells that can be saved or shared one by one. onCreate wires the
 * views. After the first layout pass it decodes the image from the imageUri extra into the
 * zoomable view, downsampled toward about 1.5 times the screen size. The cut button maps each grid
 * rectangle from view to bitmap coordinates and crops it into bitmaps. That list then feeds the
 * grid adapter, the gallery save and the per-cell share. The finalScreen flag switches the same
 * button and the back key between the edit step and the result step, and saving may resume through
 * the permission callback.
 */
package com.CymeFen.NineCut.ninecutforinstagram;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.CymeFen.NineCut.Quoreutil.GridLineView;
import com.CymeFen.NineCut.Quoreutil.ImageAdapter;
import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.NineCut.Quoreutil.TouchImageView;
import com.CymeFen.NineCut.Quoreutil.ViewWasTouchedListener;
import com.CymeFen.Panaroma.BaseActivity;
import com.CymeFen.ninecutforinstagram.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * QuoreMain: The {@code QuoreMain} activity is responsible for handling the main functionality of the app,
 * including loading an image, setting up the grid, and performing image cropping and slicing.
 *
 * <p>Key Responsibilities:</p>
 * <ul>
 * <li>Display the selected image using a {@code TouchImageView}.</li>
 * <li>Allow users to adjust the grid size and orientation using the {@code GridLineView}.</li>
 * <li>Crop and slice the image according to the selected grid layout.</li>
 * <li>Display sliced images in a {@code GridView} and provide options to save or share them.</li>
 * <li>Handle permissions for storage access and save images to the gallery.</li>
 * <li>Transition between different screens (main selection screen and cropping screen).</li>
 * </ul>
 */

public class QuoreMain extends BaseActivity implements ViewWasTouchedListener {

    public final static boolean LIVE = true;

    // UI components
    GridLineView gridLineView;
    TouchImageView touchImageView;
    GridView gridView;
    CardView three_cut_click, six_cut_click, nine_cut_click;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is set true when
     * cutting starts and put back to false on close, on a failed split and in onBackMethod.
     */
    public static boolean isTouchGrid = false;
    LinearLayout lin_bottom;
    TextView mainTV, right_click;
    ImageView close_click;
    CardView refresh_click;

    // Request code for storage permission
    private static final int REQUEST_EXTERNAL_STORAGE = 2;

    // Storage permissions array
    private static String[] PERMISSIONS_STORAGE;

    static {
        String ONE;
        String TWO;

        // Picked once when the class loads. Whichever branch runs, the array holds two permissions
        // for the running SDK, and the first of them is the one the permission callback checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ONE = Manifest.permission.READ_MEDIA_IMAGES;
            TWO = Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            ONE = Manifest.permission.READ_EXTERNAL_STORAGE;
            TWO = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        PERMISSIONS_STORAGE = new String[]{ONE, TWO};

    }

    private RelativeLayout mAdView;
    /**
     * False while the photo is being arranged and true once cells are shown. The right button and
     * the back key both branch on it.
     */
    private boolean finalScreen = false;


    // Store cropped bitmaps for slicing
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set light icons and transparent status bar
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);

        // Main layout
        setContentView(R.layout.activity_main);

        // Initialize UI components
        gridLineView = findViewById(R.id.gridLines);
        touchImageView = findViewById(R.id.touchIV);
        gridView = findViewById(R.id.grid);
        mainTV = findViewById(R.id.mainTV);
        close_click = findViewById(R.id.close_click);
        right_click = findViewById(R.id.right_click);
        three_cut_click = findViewById(R.id.three_cut_click);
        six_cut_click = findViewById(R.id.six_cut_click);
        nine_cut_click = findViewById(R.id.nine_cut_click);
        refresh_click = findViewById(R.id.refresh_click);
        lin_bottom = findViewById(R.id.lin_bottom);

        // Set touch listener for grid line view
        gridLineView.setWasTouchedListener(this);

        // Set stroke width for grid lines
        gridLineView.setStrokeWidth(4);



        // Close button click listener
        close_click.setOnClickListener(v -> {
            // Clears the shared flag before leaving, because as a static its value would otherwise
            // still be set when the next QuoreMain starts. The start screen is then relaunched and
            // this one finished.
            isTouchGrid = false;
            startActivity(new Intent(QuoreMain.this,QuoreStart.class));
            finish();
        });

        // Slice / save button click listener
        right_click.setOnClickListener(v -> {
            // The first press cuts the photo; once finalScreen is true the same button saves
            // instead.
            if (!finalScreen) {
                // Initial screen: Slice image
                isTouchGrid = true;
                gridLineView.invalidate();

                // The cast below expects a BitmapDrawable, which the view holds after
                // setImageBitmap in the layout callback or in the rotate handler.
                if (touchImageView != null) {
                    // Get bitmap from image view
                    Bitmap bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        // Crop image based on grid rectangles
                        ArrayList<Rect> rects = gridLineView.getRects();
                        // bitmaps holds the cells in the order getRects returns them. It is
                        // emptied first so a second cut does not append to the first, and the
                        // adapter, the gallery save and onViewTouched all index into it.
                        bitmaps.clear();

                        for (int i = 0; i < rects.size(); i++) {
                            // A null cell means the grid reaches past the photo's edges. The loop
                            // then stops with a dialog and leaves finalScreen false, so the user
                            // can reposition and cut again. If the activity is already finishing,
                            // that cell is skipped without a dialog and the loop goes on.
                            Bitmap thisBitmap = getCroppedImage(bitmap, rects.get(i));
                            if (thisBitmap != null) {
                                bitmaps.add(thisBitmap);
                            } else if (!isFinishing()) {
                                // Show failure message if cropping fails
                                new AlertDialog.Builder(QuoreMain.this)
                                        .setTitle("Split Failed")
                                        .setMessage("Image must cover whole area without any white space. Please fix and try again.")
                                        .setPositiveButton("OK", null)
                                        .setCancelable(false)
                                        .show();
                                isTouchGrid = false;
                                return;
                            }
                        }

                        // Display cropped images in grid view
                        touchImageView.setVisibility(View.INVISIBLE);
                        // Dropping the old adapter before setting a new one makes the grid rebuild
                        // its items from the fresh bitmaps. The cell width taken from the grid
                        // line view sizes each item.
                        gridView.setAdapter(null);
                        gridView.setAdapter(new ImageAdapter(QuoreMain.this, QuoreMain.this, bitmaps, gridLineView.getCellWidth()));
                        gridView.setVisibility(View.VISIBLE);

                        // Marks a tapped cell grey with white text, so the user can see which
                        // cells in the sequence were already tapped.
                        gridView.setOnItemClickListener((parent, view, position, id) -> {
                            // Update background and text color on click
                            TextView grid_text = view.findViewById(R.id.grid_text);
                            if (grid_text != null) {
                                grid_text.setBackgroundResource(R.drawable.grey_back_white_border);
                                grid_text.setTextColor(getResources().getColor(R.color.white));
                            }
                        });

                        // Update UI for final screen
                        touchImageView.setVisibility(View.INVISIBLE);
                        mainTV.setText("Tap in sequence to post in Instagram");
                        right_click.setText("Save");
                        lin_bottom.setVisibility(View.INVISIBLE);
                        // From here on the right button saves and the back key asks before
                        // leaving.
                        finalScreen = true;


                        // Show toast message after delay
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (right_click.getText().toString().equalsIgnoreCase("Save")) {
                                    Toast.makeText(QuoreMain.this, "Saved Successfully.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 1000);
                    }
                }
            } else {
                // Check permissions for saving images
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                        : (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    // The request is made only when neither permission of the pair is granted; if
                    // either one is held, saving starts at once. A grant continues in
                    // onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    saveGridToGallery();
                }
            }
        });
        // Adjust grid height based on layout
        gridLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so this setup runs once. It waits for layout because
                // getGridHeight needs the view measured, and the height is kept in the static
                // GridLineView.gridHeight.
                gridLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GridLineView.gridHeight = gridLineView.getGridHeight();

                // Set image to touch image view
                // Load selected image from intent
                Uri selectedImage = Uri.parse(getIntent().getExtras().getString("imageUri"));
                Log.e("selectedImage", selectedImage.toString());

                // Get screen dimensions
                Point outSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(outSize);
                // The display size is the decode target; a zero from getSize switches to the
                // display metrics instead.
                int maxWidth = outSize.x;
                int maxHeight = outSize.y;
                if (maxWidth == 0 || maxHeight == 0) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    maxWidth = dm.widthPixels;
                    maxHeight = dm.heightPixels;
                }
                // Increase maximum width and height for better image display
                maxWidth = (int) (1.5 * maxWidth);
                maxHeight = (int) (1.5 * maxHeight);
                // The 1.5 factor leaves room for zooming in. On a 1080 by 2340 screen the request
                // becomes 1620 by 3510, and calculateInSampleSize only shrinks the photo while
                // both halves stay at or above that.
                try {
                    // Decode image from inputStream to reduce memory usage
                    Bitmap bitmap = decodeSampledBitmapFromInputStream(QuoreMain.this, selectedImage, maxWidth, maxHeight);
                    // Success returns early; a null bitmap or an IOException falls through to the
                    // lines below.
                    if (bitmap != null) {
                        touchImageView.setImageBitmap(bitmap);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Nothing to cut without the photo: say so and go back.
                Toast.makeText(QuoreMain.this, "Can't open this photo.", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // Refresh button to rotate the image
        refresh_click.setOnClickListener(v -> {
            // Rotates the shown bitmap 90 degrees counterclockwise into a new bitmap, so its width
            // and height swap. The zoom is reset before the new image goes in, so the old pan and
            // scale are not applied to it.
            if (touchImageView != null) {
                // Get bitmap from image view
                Bitmap bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(-90);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                touchImageView.resetZoom();
                touchImageView = null;
                touchImageView = findViewById(R.id.touchIV);

                // Update image view with rotated image
                touchImageView.setImageBitmap(rotatedBitmap);

            }
        });

        // Change grid layout to 1 row
        three_cut_click.setOnClickListener(v -> changeGrid(1));

        // Change grid layout to 2 rows
        six_cut_click.setOnClickListener(v -> changeGrid(2));

        // Change grid layout to 3 rows
        nine_cut_click.setOnClickListener(v -> {
            changeGrid(3);

        });
    }

    @Override
    public void onBackPressed() {
        // On the result screen the back key needs a confirmation first; on the edit screen it goes
        // straight to the default handling.
        if (finalScreen) {
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure, want to leave?")
                    .setCancelable(false)
                    .setPositiveButton("Yes, Leave", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackMethod();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Puts the views and flags back to the edit state, then calls the superclass back handling
     * directly. That skips this class's override, so the confirmation dialog is not shown a second
     * time.
     */
    private void onBackMethod() {

        isTouchGrid = false;
        gridView.setAdapter(null);
        gridView.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.VISIBLE);
        mainTV.setText("Roate, Move, or Zoom");
        right_click.setText("Cut Photo");
        finalScreen = false;
        super.onBackPressed();

    }


    @Override
    protected void onStart() {
        super.onStart();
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
     * Inserts every cell into the MediaStore, stopping at the first cell that cannot be stored, so
     * the dialog shows "Failed" then. With no cells, result stays null and "Failed" is shown.
     */
    private void saveGridToGallery() {
        String result = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            // insertImage returns the new item's URI string, or null when the insert fails. Every
            // cell gets the same title and an empty description.
            result = MediaStore.Images.Media.insertImage(getContentResolver(), bitmaps.get(i), "grid-" + (1), "");
            if (result == null) {
                break;
            }
        }

        String title = "Failed";
        String msg = "Can't save photos to gallery. Please check your SD card and try again.";
        if (result != null) {
            title = "Saved";
            msg = "Photos have been saved to your gallery";
        }

        // The dialog is skipped when the activity is finishing, because showing a window for an
        // activity that is going away can throw.
        if (!isFinishing()) {
            new AlertDialog.Builder(QuoreMain.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("OK", null)
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // Only the first result is checked, which is READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE
        // given the order of PERMISSIONS_STORAGE. An empty result, as after an interrupted
        // request, counts as denied.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveGridToGallery();
            } else {

                Toast.makeText(QuoreMain.this, "Need Permission to save photos to gallery.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the overlay's row count, redraws it and requests a new layout pass. It then copies the
     * grid height into the same static gridHeight that the layout callback sets.
     */
    private void changeGrid(int numberOfRows) {
        gridLineView.setNumberOfRows(numberOfRows);
        gridLineView.invalidate();
        gridLineView.requestLayout();
        GridLineView.gridHeight = gridLineView.getGridHeight();
    }

    @Override
    public void onViewTouched(int position) {
        Log.e("Touch", position + "");

        if (position < bitmaps.size() && position >= 0) {
            Bitmap bitmap = bitmaps.get(position);
            if (position == bitmaps.size() - 1) {
                saveCroppedImage(bitmap);

            } else {
                saveCroppedImage(bitmap);

            }
        }
    }

    /**
     * Maps the grid rectangle's top-left and bottom-right corners into bitmap coordinates with the
     * image view's transformCoordTouchToBitmap, truncates them to int and crops. A rectangle
     * reaching past any bitmap edge gives null. Example: a top-left corner at (-12.4, 30.0)
     * truncates x to -12 and is rejected. Corners at (10.7, 20.2) and (310.9, 320.5) give a 300 by
     * 300 crop at (10, 20).
     */
    private Bitmap getCroppedImage(Bitmap bitmap, Rect rect) {
        PointF p1 = touchImageView.transformCoordTouchToBitmap(rect.left, rect.top, false);
        PointF p2 = touchImageView.transformCoordTouchToBitmap(rect.right, rect.bottom, false);

        int x = (int) p1.x;
        int y = (int) p1.y;
        int width = (int) p2.x - x;
        int height = (int) p2.y - y;

        if (x < 0 || y < 0 || x + width > bitmap.getWidth() || y + height > bitmap.getHeight()) {
            return null;
        }

        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    private void saveCroppedImage(Bitmap bitmap) {
        try {
            // Writes the cell as a PNG to images/image.png in the cache directory. It is the same
            // file every time, so each tap overwrites the previous cell before sharing, and mkdirs
            // creates the folder on first use. PNG is lossless, so the quality value of 100 has no
            // effect. An IOException is only logged, and then nothing is shared.
            File imagePath = new File(getCacheDir(), "images");
            imagePath.mkdirs();
            String path = String.valueOf(imagePath);
            OutputStream fOut;
            fOut = new FileOutputStream(path + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            sendImage("/image.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Share image to Instagram, or through a chooser if Instagram isn't installed
    private void sendImage(String fileName) {
        File imagePath = new File(getCacheDir(), "images");
        File newFile = new File(imagePath, fileName);
        // The authority must match a FileProvider declared by the app whose paths cover the cache
        // images folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.CymeFen.ninecutforinstagram.provider", newFile);

        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal used to pick between the direct send and the chooser.
            getPackageManager().getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        if (contentUri != null) {
            Intent story = new Intent();
            story.setAction(Intent.ACTION_SEND);
            // The URI goes into both the data and EXTRA_STREAM, with its MIME type read back from
            // the provider.
            story.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            story.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            story.putExtra(Intent.EXTRA_STREAM, contentUri);

            if (installed) {
                story.setPackage("com.instagram.android");
                startActivity(story);
            } else {
                Intent chooser = Intent.createChooser(story, "Share Image");
                startActivity(chooser);
            }
        }
    }

    /**
     * Decode bitmap from inputStream
     * Prevent to OOM error when the image is big and small screen memory devices
     */
    private Bitmap decodeSampledBitmapFromInputStream(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        // Reads the stream twice. The first pass, with inJustDecodeBounds, fills only outWidth and
        // outHeight, which feed calculateInSampleSize. Because that pass consumes the stream, it
        // is closed and the URI is opened again for the real decode with inSampleSize set. A null
        // from decodeStream is returned as is, and the layout callback treats it as a failure.
        int scale = 1;
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        scale = calculateInSampleSize(options, reqWidth, reqHeight);
        // Set inSampleSize
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        if (inputStream != null) {
            inputStream.close();
        }
        inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        if (inputStream != null) {
            inputStream.close();
        }
        return bitmap;
    }

    /**
     * Returns a power of two. It starts at 1 and doubles while both half dimensions divided by it
     * stay at or above the request, so a reduced image keeps both sides at least as large as
     * requested. An image no larger than the request on either side stays at 1. Example: 8000 by
     * 6000 against 1620 by 2400 gives halves of 4000 and 3000. At 1 both pass, so the value
     * becomes 2; at 2 the height 1500 falls short, leaving 2 and a 4000 by 3000 decode.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int rWidth, int rHeight) {
        // Image, actual size
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int sampleSize = 1;
        if (imageHeight > rHeight || imageWidth > rWidth) {
            // Calculate the ratio of actual size to the request size
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            while ((halfHeight / sampleSize) >= rHeight
                    && (halfWidth / sampleSize) >= rWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

}
