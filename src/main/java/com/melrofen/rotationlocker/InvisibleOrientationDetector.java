/*
 * Reads the display's current rotation from a transparent activity, hands it to LayoutService as a
 * persistent lock, and then finishes at once. onStart maps the rotation through
 * giveMeTheOrientation, and a rotation it cannot map only shows a toast. A running service is
 * stopped first, so the new start command carries the fresh orientation.
 */
package com.melrofen.rotationlocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

public class InvisibleOrientationDetector extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha 0 makes this activity's window fully transparent, so launching it from the widget
		// puts nothing visible on screen.
		lp.alpha=0;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onStart() {
		super.onStart();
		int currentOrientation = giveMeTheOrientation();
		if(currentOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			Toast.makeText(this, R.string.unknown_orientation, Toast.LENGTH_LONG).show();
		} else {
			if(LayoutService.isRunning) {
				stopService(new Intent(this, LayoutService.class));
			} 
			setAttributes(currentOrientation, true);
		}
		// finish runs on both branches, so the activity never stays in the task.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * LayoutService.onStartCommand reads both extras back under these exact keys, and falls back
	 * to 0 when the orientation extra is missing.
	 */
	private void setAttributes(int orientation, boolean persistent) {
		Intent intent = new Intent(this, LayoutService.class);
		intent.putExtra("orientation", orientation);
		intent.putExtra("persistent", persistent);
		startService(intent);
	}

	/**
	 * Maps display rotation to an ActivityInfo constant, or SCREEN_ORIENTATION_UNSPECIFIED when
	 * unmapped. ROTATION_180 (upside down) has no case, so onStart shows the unknown-orientation
	 * toast.
	 */
	private int giveMeTheOrientation() {
		int answer = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// getRotation exists only from FROYO on, so older levels use the deprecated
		// getOrientation, which returns the same Surface rotation values.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			int orientation = getWindowManager().getDefaultDisplay().getOrientation();
			switch(orientation) {
			case Surface.ROTATION_0:
				answer = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				answer = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				answer = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}
		} else {
			int orientation = getWindowManager().getDefaultDisplay().getRotation();
			switch(orientation) {
			case Surface.ROTATION_0:
				answer = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				answer = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				answer = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}
		}
		return answer;
	}

}
