/*
 * Tests the launcher's choice dialog in RotationLockerActivity. Rows 0, 1 and 2 read Portrait,
 * Landscape and Auto; a tap asks for a short lock that stops after a second, and a long press asks
 * for a persistent foreground lock. Each test checks the accelerometer rotation setting and the
 * service intent that the app sent, and then plays the host by building LayoutService from that
 * intent. The orientation of the overlay window that the service added is then checked.
 */
package com.melrofen.rotationlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class RotationLockerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ActivityController<RotationLockerActivity> launcher;
    private ListView choices;

    @Before
    public void openLauncher() {
        // The flag is static and shared across tests, and a stale true value would change what a
        // tap does.
        LayoutService.isRunning = false;
        launcher = Robolectric.buildActivity(RotationLockerActivity.class).setup();
        // The list belongs to the dialog that the activity shows, not to the activity's own view
        // tree.
        choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_choices);
    }

    /** The host's part: it creates the service that the app asked for. */
    private ServiceController<LayoutService> hostStartsLock(int orientation, boolean persistent) {
        // Each call takes one intent off Robolectric's queue of started services, so calls must
        // follow the order the app started them.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LayoutService.class.getName(), started.getComponent().getClassName());
        assertEquals(orientation, started.getIntExtra("orientation", -1));
        // The default is the opposite of the expected value, so a missing extra always fails the
        // assertion.
        assertEquals(persistent, started.getBooleanExtra("persistent", !persistent));
        // The service gets onCreate and then onStartCommand with the same intent the app sent, as
        // a real start would.
        return Robolectric.buildService(LayoutService.class, started).create().startCommand(0, 1);
    }

    private static int overlayOrientation(LayoutService service) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(WindowManager.class));
        List<View> views = windowManager.getViews();
        // Only the view added last counts, which assumes the overlay is the newest window of that
        // service.
        return ((WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams()).screenOrientation;
    }

    @Test
    public void launcherListsChoicesAndCancelFinishes() {
        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter inflate a fresh row for each position.
            View row = choices.getAdapter().getView(i, null, choices);
            rows[i] = ((TextView) row.findViewById(R.id.listview_row)).getText().toString();
        }
        assertEquals("Portrait Landscape Auto", String.join(" ", rows));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the dialog must be enough to finish the activity.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void tapOnLandscapeLocksForASecondAndKeepsTheProcess() throws Exception {
        // Rotation is turned on first, so the 0 read after the tap proves the tap turned it off.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        choices.performItemClick(null, 1, 1);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(launcher.get().isFinishing());

        LayoutService service = hostStartsLock(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlayOrientation(service));
        // Nothing is stopped yet, because the stop of a tapped lock is delayed.
        assertEquals(null, shadowOf(app).getNextStoppedService());
        // Advancing the main looper clock by 1000 ms runs the delayed stop.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(LayoutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A tapped lock ends without ending the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void tapOnAutoStopsTheRunningLockTurnsRotationOnAndEndsTheProcess() throws Exception {
        // Pretends a lock runs, so that Auto must stop it first.
        LayoutService.isRunning = true;
        choices.performItemClick(null, 2, 2);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(LayoutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        LayoutService service = hostStartsLock(ActivityInfo.SCREEN_ORIENTATION_USER, false).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, overlayOrientation(service));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After the delay the Auto choice kills the process, unlike the landscape tap.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void longPressOnPortraitLocksInTheForegroundAndLocksTheWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget is placed before the long press so that the lock's update has a widget to
        // reach.
        int widget = shadowOf(widgets).createWidget(RLWidget.class, R.layout.widget_layout);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);

        choices.getOnItemLongClickListener().onItemLongClick(choices, null, 0, 0);
        assertEquals(app.getString(R.string.running_permanently), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));

        LayoutService service = hostStartsLock(ActivityInfo.SCREEN_ORIENTATION_USER, true).get();
        // The lock runs in the foreground under notification id 1, and tapping the notification
        // opens the launcher.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.notif_icon, notification.icon);
        assertEquals(RotationLockerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, overlayOrientation(service));

        // The widget update posted by the service runs only once the looper is idled.
        ShadowLooper.idleMainLooper();
        ImageView button = (ImageView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_button);
        assertEquals(R.drawable.widget_locked, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewPermanentChoiceTakesAwayTheOverlayOfTheLockItStops() {
        choices.getOnItemLongClickListener().onItemLongClick(choices, null, 1, 1);
        ServiceController<LayoutService> landscape = hostStartsLock(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);

        Robolectric.buildActivity(RotationLockerActivity.class).setup();
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_choices);
        // A second launcher with its own dialog picks row 0 while the landscape lock still runs.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        assertEquals(LayoutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the landscape service plays the host's part of the stop that the app asked
        // for.
        landscape.destroy();
        hostStartsLock(ActivityInfo.SCREEN_ORIENTATION_USER, true);

        // Overlays of both services are looked for in this one window manager's list.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        String overlays = "";
        for (View view : windowManager.getViews()) {
            if (view.getLayoutParams() instanceof CustomLayout) {
                overlays += ((CustomLayout) view.getLayoutParams()).screenOrientation;
            }
        }
        // The orientations of all CustomLayout windows are concatenated, so a landscape overlay
        // (0) left over would read "02" or "20" and not just "2" for USER.
        assertEquals("" + ActivityInfo.SCREEN_ORIENTATION_USER, overlays);
    }
}
