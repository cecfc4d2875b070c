/*
 * Tests LocaleReceiver, which acts on the Locale host's fire broadcast. The broadcast carries a
 * bundle shaped like the one LocaleActivity saves. The receiver is expected to set the
 * accelerometer rotation, stop a running lock when Auto is fired and start LayoutService with the
 * orientation and persistence of the bundle. Broadcasts with no bundle or another action must
 * start nothing. Each test clears the static LayoutService.isRunning first.
 */
package com.melrofen.rotationlocker.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.melrofen.rotationlocker.LayoutService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocaleReceiverTest {

    /**
     * The action and extra names are the Locale plug-in API's strings, written out as the host
     * sends them.
     */
    private static final String FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void noLockRuns() {
        LayoutService.isRunning = false;
    }

    /**
     * The keys and values match what LocaleActivity puts into its saved bundle.
     */
    private static Intent fire(int state, boolean persistent) {
        Bundle bundle = new Bundle();
        bundle.putInt(LocaleActivity.ROTATION_STATE, state);
        bundle.putBoolean(LocaleActivity.IS_PERSISTENT, persistent);
        return new Intent(FIRE_SETTING).putExtra(EXTRA_BUNDLE, bundle);
    }

    /** The host fires the setting; returns the lock that the plug-in asked to start. */
    private Intent hostFires(Intent intent) {
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to the receiver, which is found through the manifest.
        ShadowLooper.idleMainLooper();
        // Gives null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void firedLandscapeLocksPersistently() throws Exception {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Intent lock = hostFires(fire(LocaleActivity.LANDSCAPE, true));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(LayoutService.class.getName(), lock.getComponent().getClassName());
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the LANDSCAPE state must map to it.
        assertEquals(0, lock.getIntExtra("orientation", -1));
        assertTrue(lock.getBooleanExtra("persistent", false));
    }

    @Test
    public void firedAutoStopsTheRunningLockAndTurnsRotationOn() throws Exception {
        LayoutService.isRunning = true;
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Intent lock = hostFires(fire(LocaleActivity.AUTO, false));
        assertEquals(LayoutService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        // 2 is ActivityInfo.SCREEN_ORIENTATION_USER, the value that Auto must map to.
        assertEquals(2, lock.getIntExtra("orientation", -1));
    }

    @Test
    public void noBundleOrAnotherActionDoesNothing() {
        assertNull(hostFires(new Intent(FIRE_SETTING)));
        Intent other = fire(LocaleActivity.PORTRAIT, true).setAction("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        // A direct onReceive call gets past the manifest's action filter, so only the receiver's
        // own action check can stop this intent.
        new LocaleReceiver().onReceive(app, other);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
