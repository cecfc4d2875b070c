/*
 * Transparent launcher activity that shows a three-item dialog (portrait, landscape, auto) each
 * time it starts. A short click writes the system auto-rotate setting and starts LayoutService for
 * a temporary lock. A long click does the same with a persistent lock and a toast. In both cases
 * the dialog is dismissed and the activity finishes. print is a shared debug logger, also called
 * by LayoutService, that writes only when DEBUG is true.
 */
package com.melrofen.rotationlocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class RotationLockerActivity extends Activity {

    /**
     * Compile-time switch for print; while it is false, no log lines are written.
     */
    public static final boolean DEBUG = false;
    WindowManager wm;
    View view;
    int currentLayout;
    AlertDialog alert;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0 hides this activity's own window, so only the dialog shows.
        lp.alpha=0;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	// Showing the dialog from onStart means it appears again each time the unfinished activity
    	// is restarted.
    	displayDialog();
    }

    private void displayDialog() {
    	final Dialog myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.popuplayout);
		// Cancelling the dialog, for example with the back key, finishes the transparent activity
		// so it does not linger over the screen.
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				print("orientation: " + myDialog.getWindow().getWindowManager().getDefaultDisplay().getOrientation());
				RotationLockerActivity.this.finish();
			}
		});
		final ListView lv = (ListView) myDialog.findViewById(R.id.listview_choices);
		//define what to do when it is clicked
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				print("regular click: " + arg2);
				// Positions follow the values array given to the adapter: 0 is portrait, 1
				// landscape, 2 auto. Cases 0 and 2 both request SCREEN_ORIENTATION_USER and differ
				// only in the auto-rotate value written.
				switch(arg2) {
				case 0:
					if(LayoutService.isRunning) {
						stopService(new Intent(RotationLockerActivity.this, LayoutService.class));
					}
					// Writing ACCELEROMETER_ROTATION to system settings needs the WRITE_SETTINGS
					// permission; 0 turns auto-rotate off.
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
					setAttributes(ActivityInfo.SCREEN_ORIENTATION_USER, false);
					break;
				case 1:
					// This case does not stop a running service first, so the new start command
					// overwrites that service's fields and adds another overlay.
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
					setAttributes(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
					break;
				case 2:
					if(LayoutService.isRunning) {
						stopService(new Intent(RotationLockerActivity.this, LayoutService.class));
					}
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
					setAttributes(ActivityInfo.SCREEN_ORIENTATION_USER, false);
					break;
				}
				myDialog.dismiss();
				RotationLockerActivity.this.finish();
			}
		});
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Any position past 2 keeps the defaults, which are orientation 0, auto-rotate
				// off, and a false return, yet still starts a persistent lock below.
				boolean returnValue = false;
				print("long click: " + arg2);
				int screenOrientationToSet = 0;
				int androidIntValue = 0;
				switch(arg2) {
				case 0:
					screenOrientationToSet = ActivityInfo.SCREEN_ORIENTATION_USER;
					androidIntValue = 0;//not automatic rotation
					returnValue = true;
					break;
				case 1:
					screenOrientationToSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					androidIntValue = 0;//not automatic rotation
					returnValue = true;
					break;
				case 2:
					screenOrientationToSet = ActivityInfo.SCREEN_ORIENTATION_USER;
					androidIntValue = 1;//automatic rotation
					returnValue = true;
				}
				Toast.makeText(getApplicationContext(), R.string.running_permanently, Toast.LENGTH_SHORT).show();
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, androidIntValue);
				// Any running lock is stopped before the persistent start, whether it was
				// temporary or persistent.
				if(LayoutService.isRunning) {
					stopService(new Intent(RotationLockerActivity.this, LayoutService.class));
				}
				setAttributes(screenOrientationToSet, true);
				myDialog.dismiss();
				RotationLockerActivity.this.finish();
				return returnValue;
			}
		});
		// The order of these labels fixes the positions that both click listeners switch on.
		String[] values = new String[]{getString(R.string.portrait), getString(R.string.landscape), getString(R.string.auto)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row, R.id.listview_row, values);
		lv.setAdapter(adapter);

		myDialog.show();
    }

    public static void print(String message) {
    	if(DEBUG) {
    		Log.e("Rotation Locker", message);
    	}
    }

    /**
     * Sends the same two extras as InvisibleOrientationDetector.setAttributes, which
     * LayoutService.onStartCommand reads.
     */
    private void setAttributes(int orientation, boolean persistent) {
    	Intent intent = new Intent(this, LayoutService.class);
		intent.putExtra("orientation", orientation);
		intent.putExtra("persistent", persistent);
		startService(intent);
    }
}
