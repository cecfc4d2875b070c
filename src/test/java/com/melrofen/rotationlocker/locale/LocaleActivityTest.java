/*
 * Tests LocaleActivity, the edit screen that the Locale host opens for this plug-in. Each test
 * opens it with an edit intent holding a saved landscape, persistent setting and a host
 * breadcrumb. The screen must restore the radio button, the checkbox and the title, and must
 * return the edited setting as a bundle and a blurb when saved or backed out of. Don't save must
 * cancel instead.
 */
package com.melrofen.rotationlocker.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.melrofen.rotationlocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    /** The Locale host's edit intent for a setting saved as landscape and persistent. */
    private static LocaleActivity openFromHost() {
        // The saved setting is given as top-level extras of the edit intent, and the screen is
        // expected to restore from them.
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .putExtra(LocaleActivity.ROTATION_STATE, LocaleActivity.LANDSCAPE)
                .putExtra(LocaleActivity.IS_PERSISTENT, true)
                .putExtra("com.twofortyfouram.locale.intent.extra.BREADCRUMB", "Locale > Home");
        return Robolectric.buildActivity(LocaleActivity.class, edit).setup().get();
    }

    @Test
    public void editScreenShowsTheSettingAndSaveReturnsTheEditedOne() {
        LocaleActivity screen = openFromHost();
        assertTrue(((RadioButton) screen.findViewById(R.id.landscape_radio)).isChecked());
        CheckBox persistent = (CheckBox) screen.findViewById(R.id.persistent_checkbox);
        assertTrue(persistent.isChecked());
        assertEquals("Locale > Home > Rotation Locker", screen.getTitle().toString());

        ((RadioButton) screen.findViewById(R.id.portrait_radio)).setChecked(true);
        persistent.setChecked(false);
        ShadowActivity host = shadowOf(screen);
        // Opening the menu first builds it, so that getOptionsMenu is not empty when findItem
        // runs.
        screen.openOptionsMenu();
        assertEquals("Save", host.getOptionsMenu().findItem(R.id.menu_save).getTitle().toString());
        // clickMenuItem gives true only when the activity handled the item.
        assertTrue(host.clickMenuItem(R.id.menu_save));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, host.getResultCode());
        Intent result = host.getResultIntent();
        Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals(LocaleActivity.PORTRAIT, bundle.getInt(LocaleActivity.ROTATION_STATE));
        // The default is true, so a missing value fails and only a stored false passes.
        assertFalse(bundle.getBoolean(LocaleActivity.IS_PERSISTENT, true));
        // The blurb is the text the host shows for the saved setting: the rotation on one line and
        // the permanent flag on the next.
        assertEquals("Rotation: Portrait\nPermanent lock: off",
                result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    @Test
    public void backSavesWhereDontSaveCancels() {
        LocaleActivity backed = openFromHost();
        // finish() alone, as back would call it, is expected to save the setting unchanged with
        // RESULT_OK.
        backed.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(backed).getResultCode());
        assertEquals(LocaleActivity.LANDSCAPE, shadowOf(backed).getResultIntent()
                .getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE").getInt(LocaleActivity.ROTATION_STATE));

        LocaleActivity cancelled = openFromHost();
        // Don't save must finish the screen and leave the host with RESULT_CANCELED.
        assertTrue(shadowOf(cancelled).clickMenuItem(R.id.menu_dontsave));
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
