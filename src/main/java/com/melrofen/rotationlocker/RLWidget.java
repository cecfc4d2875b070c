/*
 * Home-screen widget that toggles the lock. A click arrives as an RL_CLICK broadcast. If
 * LayoutService is running, the click stops it, sets the icon to unlocked and kills the process;
 * otherwise it launches InvisibleOrientationDetector to lock the current orientation.
 * UPDATE_WIDGET broadcasts from LayoutService carry an isOn extra that picks the locked or
 * unlocked icon. onUpdate and updateIcon both rebuild the whole RemoteViews, click PendingIntent
 * included.
 */
package com.melrofen.rotationlocker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class RLWidget extends AppWidgetProvider {

	public static final String RL_CLICK = "com.melrofen.rotationlocker.WL_CLICK";
	public static final String UPDATE_WIDGET = "com.melrofen.rotationlocker.UPDATE_WIDGET";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these two custom actions are handled here; every other action, the standard widget
		// ones included, goes on to super.onReceive.
		if(intent.getAction().equals(RL_CLICK)) {
			if(LayoutService.isRunning) {
				context.stopService(new Intent(context, LayoutService.class));
				// The icon is set here rather than left to onDestroy's broadcast, because
				// completeKill ends the process right after the stop request.
				updateIcon(context, false);
				LayoutService.getInstance().completeKill();
			} else {
				Intent invisibleDr = new Intent(context, InvisibleOrientationDetector.class);
				// NEW_TASK is needed because the activity is started from a receiver context, not
				// from an activity.
				invisibleDr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(invisibleDr);
			}
		} else if(intent.getAction().equals(UPDATE_WIDGET)) {
			boolean isOn = intent.getBooleanExtra("isOn", false);
			updateIcon(context, isOn);
		}
		super.onReceive(context, intent);
	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The icon comes from the static isRunning flag of this process, and the click
		// PendingIntent is re-attached on every update so the button stays wired.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		ComponentName thisWidget = new ComponentName(context, RLWidget.class);
		if(LayoutService.isRunning) {
			updateViews.setImageViewResource(R.id.widget_button, R.drawable.widget_locked);
		} else {
			updateViews.setImageViewResource(R.id.widget_button, R.drawable.widget_unlocked);
		}
		Intent active = new Intent(context, RLWidget.class);
		active.setAction(RL_CLICK);
		// Request code 0 and no flags, so every update hands back the same RL_CLICK broadcast
		// PendingIntent.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
		updateViews.setOnClickPendingIntent(R.id.widget_button, actionPendingIntent);
		appWidgetManager.updateAppWidget(thisWidget, updateViews);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Does the same view setup as onUpdate, but the state comes from the caller, and the update
	 * goes through AppWidgetManager.getInstance because no manager is passed in.
	 */
	private void updateIcon(Context context, boolean isLocked) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		ComponentName me = new ComponentName(context, RLWidget.class);
		if(isLocked) {
			updateViews.setImageViewResource(R.id.widget_button, R.drawable.widget_locked);
		} else {
			updateViews.setImageViewResource(R.id.widget_button, R.drawable.widget_unlocked);
		}
		Intent active = new Intent(context, RLWidget.class);
		active.setAction(RL_CLICK);
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
		updateViews.setOnClickPendingIntent(R.id.widget_button, actionPendingIntent);
		AppWidgetManager.getInstance(context).updateAppWidget(me, updateViews);
	}
}
