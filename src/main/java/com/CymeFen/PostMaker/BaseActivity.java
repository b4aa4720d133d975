/*
 * Abstract base activity that gathers navigation helpers, status-bar styling and a
 * runtime-permission flow for its subclasses. Most navigation helpers follow one pattern: build an
 * Intent, start it from the given activity, and then override the pending animation at once when
 * the transition field is set, so the slide or flip applies to that launch. A missing target is
 * caught and printed. Permission requests go through requestAppPermissions, which filters out
 * permissions already held and then either asks the system or calls back at once. The system's
 * answer arrives in onRequestPermissionsResult, which calls the abstract onPermissionsGranted or
 * onPermissionsDenied with the same request code.
 */
package com.CymeFen.PostMaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.CymeFen.ninecutforinstagram.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Gates the slide, flip and pop-up overrides in most helpers and in onBackPressed. Because it
	 * is private and assigned only here, it stays true.
	 */
	private boolean transition = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.postmaker_activity_base,
												null);
	}

	@Override
	public void onBackPressed() {
		// Super either pops the fragment back stack or finishes the activity. When it finishes,
		// the override that follows turns the close into a left-to-right slide, the mirror of the
		// right-to-left slide the forward helpers use.
		super.onBackPressed();
		if (transition)
			overridePendingTransition(R.anim.slide_in_left,
									  R.anim.slide_out_right);
	}

	/**
	 * The override must follow startActivity directly on the same activity; otherwise the
	 * platform's default animation plays instead of this slide pair.
	 */
	public void switchActivity(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


	public void changeStatusBarColor()
	{
		// Convenience overload that passes the toolbar colour resource to the int version below.
		changeStatusBarColor(getResources().getColor(R.color.toolbar));
	}

	public void changeStatusBarColor(int color)
	{
		Window window = getWindow();
		// Without this flag the window does not draw the status bar background, and
		// setStatusBarColor below has no visible effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// This sets the whole visibility mask to only the light-status-bar flag. Status icons turn
		// dark, and any other visibility flags set earlier on the decor view are cleared.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.setStatusBarColor(color);
	}


	/**
	 * Uses the from_middle/to_middle pair, the same pair finishFlip uses when closing.
	 */
	public void switchActivityFlip(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.from_middle,
													 R.anim.to_middle);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the caller right after starting the target, so Back does not return to it. The
	 * animation override still follows both calls.
	 */
	public void switchActivityWithFinish(Activity firstClass,
			Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
			firstClass.finish();
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With NEW_TASK plus CLEAR_TOP, if the target already sits in the task, the activities above
	 * it are removed instead of a copy being stacked on top. The caller is then finished as well.
	 */
	public void switchActivityWithFinishtwo(Activity firstClass,
			Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			firstClass.startActivity(intent);
			firstClass.finish();
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches for a result with a pop-up open animation and the none animation for the caller,
	 * which stays underneath. The code comes back in the caller's onActivityResult.
	 */
	public void switchActivityForResultPopUp(Activity firstClass,
			Class<?> secondClass, int code) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivityForResult(intent, code);
			if (transition)
				firstClass.overridePendingTransition(R.anim.pop_up_open,
													 R.anim.none);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchActivityWithoutAnim(Activity firstClass,
			Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implicit launch by action string. If no activity matches, the ActivityNotFoundException is
	 * caught and printed, and the caller gets no signal.
	 */
	public void switchActivity(Activity firstClass, String action) {
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchActivity(Activity firstClass, String action, Bundle bundle) {
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtras(bundle);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as switchRightActivity but with the slide direction reversed: the new screen enters
	 * from the left.
	 */
	public void switchLeftActivity(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_left,
													 R.anim.slide_out_right);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchRightActivity(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchActivity(Activity firstClass, Class<?> secondClass,
			Bundle bundle) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.putExtras(bundle);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchActivityWithFinish(Activity firstClass,
			Class<?> secondClass, Bundle bundle) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.putExtras(bundle);
			firstClass.startActivity(intent);
			firstClass.finish();
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The extras and the request code travel together. The code is returned to firstClass's
	 * onActivityResult.
	 */
	public void switchActivityForResult(Activity firstClass,
			Class<?> secondClass, int code, Bundle bundle) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.putExtras(bundle);
			firstClass.startActivityForResult(intent, code);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void switchActivityForResult(Activity firstClass,
			Class<?> secondClass, int requestCode) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			firstClass.startActivityForResult(intent, requestCode);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike switchActivityWithFinishtwo, this overrides the animation before calling finish. It
	 * clears the same way with NEW_TASK plus CLEAR_TOP.
	 */
	public void newActivity(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
			firstClass.finish();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing 0, 0 disables both the enter and exit animations, whatever transition holds.
	 */
	public void newActivityWithoutAnim(Activity firstClass, Class<?> secondClass) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			firstClass.startActivity(intent);
			firstClass.overridePendingTransition(0, 0);
			firstClass.finish();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void newActivity(Activity firstClass, Class<?> secondClass,
			Bundle bundle) {
		try {
			Intent intent = new Intent(firstClass, secondClass);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			firstClass.startActivity(intent);
			if (transition)
				firstClass.overridePendingTransition(R.anim.slide_in_right,
													 R.anim.slide_out_left);
			firstClass.finish();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces whatever fragment is in container resId without a back-stack entry, so Back does
	 * not restore the previous fragment. The two pop animations apply only to back-stack pops and
	 * have no effect here. A commit after state is saved throws, and the catch swallows it.
	 */
	public void switchFragment(Fragment mFragment, int resId) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = fragmentManager
					.beginTransaction();
			mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
													 R.anim.slide_out_left, R.anim.slide_in_left,
													 R.anim.slide_out_right);
			mFragmentTransaction.replace(resId, mFragment);
			mFragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchFragmentWithBackstack(Fragment mFragment, int resId) {
		try {
			// The fragment's class name names the back-stack entry, so popBackStack with that name
			// targets the latest entry for this class.
			String backStateName = mFragment.getClass().getName();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = fragmentManager
					.beginTransaction();
			mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
													 R.anim.slide_out_left, R.anim.slide_in_left,
													 R.anim.slide_out_right);
			mFragmentTransaction.replace(resId, mFragment);
			// Recording the transaction lets Back reverse it with the
			// slide_in_left/slide_out_right pop animations set above.
			mFragmentTransaction.addToBackStack(backStateName);
			mFragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the switch helpers, this method has no catch. Calling it after onSaveInstanceState
	 * lets commit's IllegalStateException reach the caller.
	 */
	public void removeFragment(Fragment mFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();
		mFragmentTransaction.remove(mFragment);
		mFragmentTransaction.commit();
	}

	/**
	 * Finishes this activity, not finishActivity, but applies the slide to finishActivity's
	 * pending transition. Callers are expected to pass the same activity.
	 */
	public void finishLTR(Activity finishActivity) {
		finish();
		finishActivity.overridePendingTransition(R.anim.slide_in_left,
												 R.anim.slide_out_right);
	}

	public void finishFlip(Activity finishActivity) {
		finish();
		finishActivity
				.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Each grant result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
		// only when every permission was granted. For [0, -1, 0] the sum is -1 and the denied path
		// runs.
		int sum = 0;

		for (int i : grantResults)
			sum += i;

		// The length check sends an empty result, which the system returns when the request is
		// interrupted, down the denied path even though its sum is 0.
		if (grantResults.length > 0 && sum == 0) {
			onPermissionsGranted(requestCode);
		} else {

			try {
				// Shows a long snackbar whose SETTING action opens this app's details page in
				// system settings, where the user can change permissions by hand.
				Snackbar.make(
						findViewById(android.R.id.content), getString(R.string.runtime_permission_msg),
						Snackbar.LENGTH_LONG).setAction("SETTING",
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {

																Intent intent = new Intent();
																intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
																intent.addCategory(Intent.CATEGORY_DEFAULT);
																intent.setData(Uri.parse("package:"
																												 + getPackageName()));
																// NEW_TASK is needed to launch the settings screen
																// as its own task. NO_HISTORY and
																// EXCLUDE_FROM_RECENTS keep it out of the back stack
																// and the recents list once the user leaves.
																intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
																intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
																startActivity(intent);
															}
														}).setActionTextColor(Color.RED).show();
			} catch (Exception e) {
				// Snackbar.make throws when it finds no suitable parent for the view. The catch
				// keeps that from skipping the denied callback below.
				e.printStackTrace();
			}

			// Runs whether or not the snackbar appeared, so subclasses always receive the denial.
			onPermissionsDenied(requestCode);
		}

	}

	/**
	 * Receives the original request code when every requested permission is held, called either
	 * directly from requestAppPermissions or after the system dialog.
	 */
	public abstract void onPermissionsGranted(int requestCode);

	/**
	 * Called after the system dialog when any permission was refused or the request came back
	 * empty.
	 */
	public abstract void onPermissionsDenied(int requestCode);


	/**
	 * requestCode comes back unchanged in onPermissionsGranted or
	 * onPermissionsDenied. When nothing is left to ask for, the grant callback runs synchronously.
	 */
	public void requestAppPermissions(final String[] requestedPermissions,
			final int requestCode) {

		// Only permissions not yet held are asked for. For example, with CAMERA plus two storage
		// permissions and CAMERA already granted, permission has two entries.
		String[] permission = checkPermissionNeedToTake(requestedPermissions);

		if(permission.length != 0){

			int permissionCheck = 0;
			boolean showRequestPermission = false;

			for (String permissionVal : permission) {
				// Each remaining entry checks as PERMISSION_DENIED (-1), so for the two-entry
				// example permissionCheck ends at -2. That is not PERMISSION_GRANTED, so the
				// system request follows.
				permissionCheck = permissionCheck
						+ ContextCompat.checkSelfPermission(this, permissionVal);
				// Becomes true if the system would show a rationale for any one of the remaining
				// permissions.
				showRequestPermission = showRequestPermission
						|| ActivityCompat.shouldShowRequestPermissionRationale(this,
																			   permissionVal);
			}

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				if (showRequestPermission) {
					ActivityCompat.requestPermissions(this, permission, requestCode);
				} else {
					ActivityCompat.requestPermissions(this, permission, requestCode);
				}

			} else {
				onPermissionsGranted(requestCode);
			}

		} else onPermissionsGranted(requestCode);
	}


	/**
	 * Returns, in input order, the entries of requestedPermission not currently granted. An empty
	 * input gives an empty array, and duplicates stay duplicated.
	 */
	public String[] checkPermissionNeedToTake(String[] requestedPermission) {

		ArrayList<String> requestpermission = new ArrayList<>();

		for (int i = 0; i < requestedPermission.length; i++) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), requestedPermission[i]) != PackageManager.PERMISSION_GRANTED) {
				requestpermission.add(requestedPermission[i]);
			}
		}

		return  requestpermission.toArray(new String[requestpermission.size()]);
	}

	/**
	 * Request codes that pass through requestAppPermissions unchanged to the callbacks, so
	 * subclasses can tell the three checks apart.
	 */
	public static final int CAMERA_REQUEST_PERMISSIONS = 100;
	public static final int GALLERY_REQUEST_PERMISSIONS = 200;
	public static final int STORAGE_REQUEST_PERMISSIONS = 300;

	/**
	 * Asks for the camera plus the version-dependent media pair, reporting back under
	 * CAMERA_REQUEST_PERMISSIONS.
	 */
	public void startCameraCheck() {
		String readPermission;
		String readMedia;
		// From API 33 (TIRAMISU) media access is split into READ_MEDIA_IMAGES and
		// READ_MEDIA_VIDEO. Older releases use the external-storage pair instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			readPermission = android.Manifest.permission.READ_MEDIA_IMAGES;
			readMedia = android.Manifest.permission.READ_MEDIA_VIDEO;
		} else {
			readPermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			readMedia = android.Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		requestAppPermissions(new String[]{
						android.Manifest.permission.CAMERA,
						readPermission,
						readMedia },
				CAMERA_REQUEST_PERMISSIONS);
	}

	/**
	 * Same media pair as startCameraCheck but without the camera. It differs from checkStorage
	 * only in its request code.
	 */
	public void startGalleryCheck() {
		String readPermission;
		String readMedia;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			readPermission = android.Manifest.permission.READ_MEDIA_IMAGES;
			readMedia = android.Manifest.permission.READ_MEDIA_VIDEO;
		} else {
			readPermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			readMedia = android.Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		requestAppPermissions(new String[]{
						readPermission,
						readMedia},
				GALLERY_REQUEST_PERMISSIONS);
	}

	/**
	 * Same request as startGalleryCheck under STORAGE_REQUEST_PERMISSIONS, so the callback can
	 * take a different follow-up.
	 */
	public void checkStorage() {
		String readPermission;
		String readMedia;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			readPermission = android.Manifest.permission.READ_MEDIA_IMAGES;
			readMedia = android.Manifest.permission.READ_MEDIA_VIDEO;
		} else {
			readPermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			readMedia = android.Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		requestAppPermissions(new String[]{
						readPermission,
						readMedia},
				STORAGE_REQUEST_PERMISSIONS);
	}

}
