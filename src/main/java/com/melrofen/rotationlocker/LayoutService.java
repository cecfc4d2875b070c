/*
 * Keeps a zero-size overlay view whose window parameters force the requested orientation for as
 * long as the view stays attached. Each start command reads the orientation and persistent extras
 * and adds a new overlay view. For persistent locks it also goes to the foreground and tells
 * RLWidget to show the locked icon; temporary locks schedule destroySelf instead. The static
 * isRunning flag and instance are set on every start and cleared in onDestroy, and the activities
 * and the widget read them to decide whether to stop the service first.
 */
package com.melrofen.rotationlocker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

public class LayoutService extends Service {

	public static boolean isRunning = false;
	private static LayoutService instance = null;
	int orientation = 0;
	boolean persistent = false;
	private final IBinder mBinder = new LocalBinder();
	private final Handler handler = new Handler();
	private View view = null;

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		// Every start command overwrites the static state and the orientation and persistent
		// fields, so a second start on a live service replaces what it recorded.
		instance = this;
		isRunning = true;
		orientation = startIntent.getIntExtra("orientation", 0);
		persistent = startIntent.getBooleanExtra("persistent", false);
		if(persistent) {
			Notification notification = new Notification(R.drawable.notif_icon, getString(R.string.running_permanently),
					System.currentTimeMillis());
			Context context = getApplicationContext();
			CharSequence contentTitle = getString(R.string.app_name);
			CharSequence contentText = getString(R.string.is_running);
			Intent notificationIntent = new Intent(this, RotationLockerActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			// startForeground with this notification ties the persistent lock to a visible
			// notification whose tap opens RotationLockerActivity.
			startForeground(1, notification);
			Intent intent = new Intent(this, RLWidget.class);
			intent.setAction(RLWidget.UPDATE_WIDGET);
			intent.putExtra("isOn", true);
			// This explicit broadcast reaches RLWidget.onReceive, which switches the widget to the
			// locked icon.
			sendBroadcast(intent);
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		CustomLayout layout = new CustomLayout(orientation);
		// view is replaced on each start, so onDestroy can remove only the most recent overlay.
		view = new View(this);
		wm.addView(view, layout);
		if(!persistent) {
			// One second after a temporary lock is set, destroySelf stops the service.
			handler.postDelayed(destroySelf, 1000);
		}
		// START_NOT_STICKY means the system does not recreate the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	private Runnable destroySelf = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(LayoutService.this, LayoutService.class);
			LayoutService.this.stopService(intent);
			// Only a landscape lock leaves the process alive; any other orientation kills it.
			if(orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				completeKill();
			}
		}
	};

	public void completeKill() {
		// Ends the whole app process, and any overlay view still attached goes with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public class LocalBinder extends Binder {
		LayoutService getService() {
			return LayoutService.this;
		}
	}

	/**
	 * Returns null when no start command has run since creation or since the last onDestroy.
	 */
	public static LayoutService getInstance() {
		return instance;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		instance = null;
		RotationLockerActivity.print("destroying service");
		// A stop that is still pending must not end a later lock.
		handler.removeCallbacks(destroySelf);
		// A persistent lock's overlay goes with the service. A temporary landscape lock's overlay
		// stays with the process, which destroySelf leaves alive.
		if(persistent) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(view);
		}
		// Sent on every destroy, temporary or persistent, so the widget returns to the unlocked
		// icon.
		Intent intent = new Intent(this, RLWidget.class);
		intent.setAction(RLWidget.UPDATE_WIDGET);
		intent.putExtra("isOn", false);
		sendBroadcast(intent);
	}
}
