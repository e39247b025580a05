/*
 * Robolectric tests that plant data shaped like an older app's, call onCreate again, and check
 * which upgrade took effect. With Sun data, the font size should move over and the Janrain user
 * file be removed. With no data, nothing should be written. With Pinta data, everything should
 * stay, since this app's id is not one the Pinta upgrader accepts.
 */
package com.solvalor.barcelona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvalor.barcelona.upgrade.PintaUpgrader;
import com.solvalor.barcelona.upgrade.SunUpgrader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BarcelonaApplicationTest {
    private final BarcelonaApplication app = (BarcelonaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startOverSunDataRunsSunUpgrade() throws Exception {
        // first_time_launch false marks the Sun app as launched before; SunUpgrader refuses
        // otherwise.
        app.getSharedPreferences("com.sunmedia.paywall.activity.MainLauncherActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("first_time_launch", false).commit();
        app.getSharedPreferences("tos.db", Context.MODE_PRIVATE)
                .edit().putString("prefs_font_size", "LARGE").commit();
        final File user = new File(app.getFilesDir(), "jr_capture_signed_in_user");
        assertTrue(user.createNewFile());

        // Called again after Robolectric's own start, so upgrade() sees the planted data.
        app.onCreate();

        // "LARGE" is expected to become 2; with SMALL as 0 and a missing size as 1 in
        // SunUpgraderTest, sizes map to 0, 1, 2.
        assertEquals(2, app.getBarcelonaSharedPreferences().getInt(PreferencesKeys.getPreferencesKeyFontSize(), -1));
        assertFalse(user.exists());
    }

    @Test
    public void startWithoutOlderAppDataChangesNothing() {
        app.onCreate();

        assertFalse(app.getBarcelonaSharedPreferences().contains(PreferencesKeys.getPreferencesKeyFontSize()));
        assertFalse(SunUpgrader.canUpgrade(app));
    }

    @Test
    public void startOverPintaDataLeavesItForThisAppId() throws Exception {
        app.getSharedPreferences("com.nurun.torontosun.applicationPreferences", Context.MODE_PRIVATE)
                .edit().putInt("com.nurun.torontosun.applicationPreferences.versionCode", 11000).commit();
        // A Pinta-style file, used to show that a refused upgrade deletes nothing.
        final File cache = new File(app.getFilesDir(), "url.cache");
        assertTrue(cache.createNewFile());

        app.onCreate();

        assertTrue(cache.exists());
        assertFalse(app.getBarcelonaSharedPreferences().contains(PreferencesKeys.getPreferencesKeyBreakingNews()));
        assertFalse(PintaUpgrader.canUpgrade(app));
        // Called directly to show upgrade() throws IllegalStateException on its own, not just that
        // onCreate skipped it.
        try {
            new PintaUpgrader(app).upgrade();
            throw new AssertionError("PintaUpgrader.upgrade() ran for a non-Pinta app id");
        } catch (final IllegalStateException expected) {
            // this app's id is not a Pinta app id
        }
    }
}
