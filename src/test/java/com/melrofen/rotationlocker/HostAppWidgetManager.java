/*
 * Robolectric shadow, registered through @Config by the widget and launcher tests, so that an
 * update sent for a whole provider lands in the views that those tests read back per widget id.
 */
package com.melrofen.rotationlocker;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the home screen's part that Robolectric leaves out: views given for a provider reach each
 * widget that is placed for it.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The ids are looked up at call time, so the update reaches only widgets already placed
        // through createWidget.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
