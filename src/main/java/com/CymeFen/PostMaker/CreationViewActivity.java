/*
 * Full-screen viewer for one saved creation, opened with a position, a path array and a size in
 * its intent extras. onCreate lists the app's folder under the public Downloads directory into the
 * static listFile and selects the entry at the static pagerPosition. findviewbyId then loads
 * filepath at that same position into the image view with Glide. Taps arrive in onClick, which
 * opens Preview, shares through a chooser or to one fixed package, or confirms and runs a delete
 * that removes the MediaStore row and the file, notifies Saved.handler and closes. Fragment_comman
 * is a separate page fragment that loads one path from its arguments.
 */
package com.CymeFen.PostMaker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.CymeFen.NineCut.Quoreutil.SystemConfiguration;
import com.CymeFen.PostMaker.fragment.Saved;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.RoundRectCornerImageView;
import com.CymeFen.ninecutforinstagram.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the click listener for every button registered in findviewbyId.
 */
public class CreationViewActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity, for the BaseActivity helpers that take the starting activity as a
	 * parameter.
	 */
	BaseActivity mActivity;

	RoundRectCornerImageView viewImage;
	File file;
	ImageView btnBackFG;
	AppCompatImageView btnShareFG, btnDeleteFG;
	AppCompatImageView btn_preview, btn_whatspp, btn_facebook;

	private Toast toast;
	/**
	 * Static, so the directory listing from the latest onCreate is shared by all instances. Share,
	 * delete and preview index it with pagerPosition.
	 */
	static File[] listFile;

	Dialog delete_dialog;



	Constant constant = Constant.getInstance();

	/**
	 * Also static, so a newer instance overwrites the position that an older instance will read.
	 */
	private static int pagerPosition;
	int pagerSize;
	static String[] filepath;

	String STATE_PAGE_NO = "pageno";
	int mCurrentPage;


	String[] FilePathStrings;
	String[] FileNameStrings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);

		setContentView(R.layout.postmaker_activity_creationview);
		mActivity = this;

		Intent intent = getIntent();

		if(intent!=null){
			// The position selects both the path in filepath and the file in listFile. Both arrays
			// must list files in the same order, or the shown image and the file acted on will
			// differ.
			pagerPosition = intent.getExtras().getInt("position");
			filepath = intent.getStringArrayExtra("filepath");
			pagerSize = intent.getIntExtra("size", 0);
		}
		try {
			// The folder path is built only when external storage is mounted; otherwise file is
			// left unset.
			boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if( !isSDPresent){
				Toast.makeText(CreationViewActivity.this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
			}else
			{
				file = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
								+ File.separator
								+ Constant.appFolderName + File.separator
								+ Constant.downLoadFolder);
			}
			// have the object build the directory structure, if needed.
			boolean dirReady = file.exists() || file.mkdirs();

			// File.listFiles does not guarantee any order. pagerPosition must be below
			// files.length, or the indexing throws into the catch below.
			if (dirReady && file.isDirectory())
			{
				File[] files = file.listFiles();
				listFile = files;
				FilePathStrings = new String[files.length];
				FileNameStrings = new String[files.length];

				// file is reassigned here from the folder to the selected entry.
				file = files[pagerPosition].getAbsoluteFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		findviewbyId();
	}

	
   private void findviewbyId() {
	   viewImage = findViewById(R.id.viewImage);

	   // An empty filepath array skips loading and leaves the image view blank. A non-empty array
	   // must contain index pagerPosition.
	   if(filepath.length>0)
	   Glide.with(getApplicationContext()).load(filepath[pagerPosition]).into(viewImage);
	   	
	   	btn_preview = findViewById(R.id.btn_preview);
		btn_preview.setOnClickListener(this);
		
		btn_whatspp = findViewById(R.id.btn_whatspp);
		btn_whatspp.setOnClickListener(this);

		btn_facebook = findViewById(R.id.btn_facebook);
		btn_facebook.setOnClickListener(this);
		
		btnBackFG = findViewById(R.id.img_backfullgallery);
		btnBackFG.setOnClickListener(this);

		btnShareFG = findViewById(R.id.btn_sharefullgallery);
		btnDeleteFG = findViewById(R.id.btn_deletefullgallery);
		
		btnShareFG.setOnClickListener(this);
		btnDeleteFG.setOnClickListener(this);

	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
   
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			mCurrentPage = savedInstanceState.getInt(STATE_PAGE_NO,0);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Shows one image from the path array, chosen by the page index it was created with.
	 */
	public static class Fragment_comman extends Fragment {
	 		
	 		private int mPageFav;
	 		ImageView imgPreview;
	 		public static final String ARG_PAGE = "ARG_PAGE";
	 		public static final String FILE_PATH = "FILE_PATH";
	 		String []filepath;
	 		
	 		/**
	 		 * Uses arguments rather than constructor parameters because the framework recreates
	 		 * fragments with the no-argument constructor and restores only the arguments bundle.
	 		 */
	 		public static Fragment_comman newInstance(int position, String[] filepath) {
	 			Bundle args = new Bundle();
	 			args.putInt(ARG_PAGE, position);
	 			args.putStringArray(FILE_PATH, filepath);
	 			Fragment_comman fragment = new Fragment_comman();
	 			fragment.setArguments(args);
	 	        return fragment;
	 			        
	 		    }
	 		
	 		
	 		@Override
	 		public void onCreate(Bundle savedInstanceState) {
	 			super.onCreate(savedInstanceState);
	 			// getArguments is non-null only when the fragment was made through newInstance.
	 			mPageFav = getArguments().getInt(ARG_PAGE);
	 			filepath = getArguments().getStringArray(FILE_PATH);

	 		}

	 		@Override
	 		public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 				Bundle savedInstanceState) {
	 			View rootView = inflater.inflate(R.layout.postmaker_creationview_fragment, container, false);
	 			ImageView imgPreview = rootView.findViewById(R.id.imgRow);
	 			try
	 			{
	 				// A null array skips loading. An out-of-range index throws inside the try and
	 				// is only printed, leaving the row image empty.
	 				if(filepath!=null)
	 				Glide.with(getActivity()).load(filepath[mPageFav]).into(imgPreview);

	 			} catch (Exception e) {
	 				e.printStackTrace();
	 			}
	 			return rootView;
	 		}

	 	
	 	
	}

	  
    @Override
	public void onClick(View v) {
    	// Matches clicks by view identity against the fields wired in findviewbyId.
    	if(v == btn_preview)
		{
			Bundle data = new Bundle();
			// Preview receives a frame drawable id, an open flag and the absolute path of the
			// current listFile entry.
			data.putInt("frame", R.drawable.new_11);
			data.putBoolean("open", true);
			data.putString("url", listFile[pagerPosition].getAbsoluteFile().toString());

			switchActivity(mActivity, Preview.class,data);
		}
    	else if(v == btnBackFG)
		{
			finishLTR(mActivity);
		}
    	else if(v == btnShareFG)
		{
			shareImage();
		}
		else if(v == btnDeleteFG)
		{
			setDeleteDialog();
        }
		else if(v == btn_whatspp)
		{
			// The install check comes first because the share below restricts the intent to one
			// package, and startActivity would throw if that package were absent.
			boolean installed = Constant.isAppInstalled(getApplicationContext(), "com.whatsapp");
			if (installed) {
				shareImage(true);
			} else {
				Toast.makeText(getApplicationContext(), "Please Install whatsapp !", Toast.LENGTH_LONG).show();
			}
		}
		else if(v == btn_facebook)
		{
			boolean installed = Constant.isAppInstalled(getApplicationContext(), "com.facebook.orca");
			if (installed) {
				shareImage(false);
			} else {
				Toast.makeText(getApplicationContext(), "Please Install Facebook massenger !", Toast.LENGTH_LONG).show();
			}
		}
	}
	
    /**
     * Sends the current file to one fixed package through a FileProvider content URI. isWhatsapp
     * chooses which of the two package names is targeted.
     */
    private void shareImage(boolean isWhatsapp)
    {

		// The authority string must match the provider declared for the app, and the file must lie
		// under a path that provider exposes; otherwise getUriForFile throws
		// IllegalArgumentException.
		Uri uri =FileProvider.getUriForFile(this, "com.CymeFen.ninecutforinstagram.provider", listFile[pagerPosition].getAbsoluteFile());
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	// The read grant lets the receiving app open the content URI without any storage
    	// permission of its own.
    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (isWhatsapp){
			intent.setPackage("com.whatsapp");
		}
		else {
			intent.setPackage("com.facebook.orca");
		}

    	intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
    	intent.setType("image/*");
    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	startActivity(intent);
    
    }
    
    /**
     * Chooser-based share of the current file. A missing file shows an error and closes the
     * viewer.
     */
    private void shareImage()
    {
		try
		{
			File send = listFile[pagerPosition].getAbsoluteFile();
			String fileName = listFile[pagerPosition].getAbsoluteFile().toString();
			if(send.exists())
			{
				Intent intent = new Intent(Intent.ACTION_SEND);

				Uri uri =  FileProvider.getUriForFile(this, "com.CymeFen.ninecutforinstagram.provider", send);
				
				intent.setData(uri);
				// setType clears the data set just above, so the file reaches the target only
				// through EXTRA_STREAM.
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT,
						"Created via Vido Image status -" + "https://play.google.com/store/apps/details?id="
								+ getPackageName());
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				try {
					// A failed launch is printed and the viewer stays open.
					startActivity(Intent.createChooser(intent, "Share photo"));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    
    /**
     * Removes the MediaStore row whose DATA column equals the file's path, then the file itself.
     * The canonical path is tried first. If no row matched and the absolute path differs, for
     * example through a symbolic link, the absolute path is tried too.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        try {
            final String canonicalPath = file.getCanonicalPath();
            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[] {
                canonicalPath
                });
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[] {
                        absolutePath
                        });
                }
            }
            // Runs however many rows were deleted. An IOException from getCanonicalPath skips both
            // the row deletion and this file deletion.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Deletes the listFile entry at pagerPosition and, on success, closes the viewer with a
     * left-to-right slide.
     */
    public void deleteImage()
    {
    	try
    	{
    		File file = listFile[pagerPosition].getAbsoluteFile();
			if (file.exists())
			{
				deleteFileFromMediaStore(getContentResolver(), file);
				if (toast != null) {
					toast.cancel();
				}
				if(Saved.handler!=null)
				{
					// A new Message is built for each send, because a Message handed to a handler
					// belongs to its queue until handled. The send is skipped when no handler is
					// registered.
					Message msgOPenMyPost = new Message();
					msgOPenMyPost.what = Constant.OpenMyPost;
					Saved.handler.sendMessage(msgOPenMyPost);
				}
				finishLTR(mActivity);
			}
			else {
				Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
			}
    	} 
    	catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds a new confirmation dialog on each call from the exit-dialog layout, replacing its
     * title and message text.
     */
    private void setDeleteDialog() {
		delete_dialog = new Dialog(CreationViewActivity.this);
		delete_dialog.setContentView(R.layout.postmaker_exit_dialog);
		// A transparent window background leaves only the layout's own drawing visible around its
		// content.
		delete_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
		
		AppCompatTextView title = delete_dialog.findViewById(R.id.title);
		AppCompatTextView message = delete_dialog.findViewById(R.id.message);
		title.setText("Delete !");
		message.setText("Are you sure you want to delete this Item ?");
		
		AppCompatTextView btnyes = delete_dialog
				.findViewById(R.id.button_yes);
		btnyes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// deleteImage may already have started finishing the activity. Cancelling
				// afterwards still dismisses the dialog.
				deleteImage();
				
				delete_dialog.cancel();
			}
		});
		AppCompatTextView btnno = delete_dialog
				.findViewById(R.id.button_no);
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete_dialog.cancel();
			}
		});

		// The isFinishing check keeps the dialog from being shown over an activity that is
		// closing.
		if (delete_dialog != null && !delete_dialog.isShowing() && !isFinishing()) {
			delete_dialog.show();
		}
	}

	/**
	 * Required by BaseActivity. This class makes no permission request, so both callbacks are
	 * empty.
	 */
	@Override
	public void onPermissionsGranted(int requestCode) {

	}

	@Override
	public void onPermissionsDenied(int requestCode) {

	}

	/**
	 * These lifecycle overrides only forward to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
