/*
 * Tests the home-screen widget of RLWidget. Each test places one widget with the
 * HostAppWidgetManager shadow, so updates sent for the provider show up in getViewFor. A test then
 * clicks the widget's button, plays the host's part by building the activity or service that the
 * app asked for, and checks the icon, the intents and the process. The static
 * LayoutService.isRunning is shared by every test in the JVM, so it is cleared before each test.
 */
package com.melrofen.rotationlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.Display;
import android.view.Surface;
import android.widget.ImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class RLWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager home;
    private int widget;

    @Before
    public void placeWidget() {
        // Without this reset, a lock left running by an earlier test would make the first click
        // unlock instead of lock.
        LayoutService.isRunning = false;
        home = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is the only handle for reading this widget's current views later.
        widget = home.createWidget(RLWidget.class, R.layout.widget_layout);
    }

    private ImageView button() {
        // The views are fetched again on each call because every widget update replaces them, so a
        // cached ImageView would show a stale icon.
        return (ImageView) home.getViewFor(widget).findViewById(R.id.widget_button);
    }

    private int icon() {
        // Gives the drawable resource that the icon was created from, so it can be compared with
        // the R.drawable constants.
        return shadowOf(button().getDrawable()).getCreatedFromResId();
    }

    private void click() {
        button().performClick();
        // The click's broadcast and any update it causes run only once the main looper is idled.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the widget with the display at the given rotation and runs the activity that it starts. */
    private boolean clickAtRotation(int rotation) {
        Display display = ShadowDisplay.getDefaultDisplay();
        // The rotation is set before the click so that the activity the click starts sees it.
        shadowOf(display).setRotation(rotation);
        click();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InvisibleOrientationDetector.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity up to resumed; the caller asserts true, meaning the activity
        // finished itself once it had acted on the rotation.
        return Robolectric.buildActivity(InvisibleOrientationDetector.class, started).setup().get().isFinishing();
    }

    /** The host's part: it creates a persistent lock's service, which tells the widget. */
    private ServiceController<LayoutService> hostRunsPersistentLock() {
        Intent lock = new Intent(app, LayoutService.class).putExtra("orientation", 1).putExtra("persistent", true);
        // Flags 0 and start id 1, as a first start from the system would give.
        ServiceController<LayoutService> service = Robolectric.buildService(LayoutService.class, lock).create().startCommand(0, 1);
        // Idling lets the widget update sent by the service take effect before the icon is read.
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void placedWidgetShowsUnlockedSendsTheClickAndFollowsTheLock() {
        assertEquals(R.drawable.widget_unlocked, icon());
        click();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because earlier ones in the list may come from
        // placing the widget.
        assertEquals(RLWidget.RL_CLICK, sent.get(sent.size() - 1).getAction());

        ServiceController<LayoutService> lock = hostRunsPersistentLock();
        assertEquals(R.drawable.widget_locked, icon());
        lock.destroy();
        // The unlocked icon must be back once the destroyed service's update has run.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.widget_unlocked, icon());
    }

    @Test
    public void clickWithNoLockLocksTheCurrentOrientation() {
        // At ROTATION_90 the lock asked for is landscape and persistent.
        assertTrue(clickAtRotation(Surface.ROTATION_90));
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lock.getIntExtra("orientation", -1));
        assertTrue(lock.getBooleanExtra("persistent", false));
    }

    @Test
    public void clickUpsideDownShowsUnknownOrientationAndLocksNothing() {
        // ROTATION_180 gives the unknown-orientation toast, and no service is started.
        assertTrue(clickAtRotation(Surface.ROTATION_180));
        assertEquals(app.getString(R.string.unknown_orientation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void clickWhileLockedUnlocksAndEndsTheProcess() {
        // With a persistent lock running, a click must stop the service, reset the icon and kill
        // the app's own process.
        hostRunsPersistentLock();
        click();
        assertEquals(LayoutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.widget_unlocked, icon());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
