/*
 * Robolectric tests of SunUpgrader alone. Each writes the Sun launch flag and an optional font
 * size into that app's preference files, runs upgrade() directly, then checks the size stored
 * under this app's key and which files remain. SMALL maps to 0 and a missing size to 1, and only
 * files starting with jr_ or dict~ are removed.
 */
package com.solvalor.barcelona.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SunUpgraderTest {
    private final BarcelonaApplication app = (BarcelonaApplication) RuntimeEnvironment.getApplication();

    private void writeSunData(boolean firstTimeLaunch, String fontSize) {
        app.getSharedPreferences("com.sunmedia.paywall.activity.MainLauncherActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("first_time_launch", firstTimeLaunch).commit();
        // A null fontSize leaves tos.db unwritten, to test the default for a missing size.
        if (fontSize != null) {
            app.getSharedPreferences("tos.db", Context.MODE_PRIVATE)
                    .edit().putString("prefs_font_size", fontSize).commit();
        }
    }

    /**
     * The -1 default tells a size that was never written apart from every mapped size.
     */
    private int fontSize() {
        return app.getBarcelonaSharedPreferences().getInt(PreferencesKeys.getPreferencesKeyFontSize(), -1);
    }

    @Test
    public void upgradeMapsSmallFontSizeAndDeletesJanrainFiles() throws Exception {
        writeSunData(false, "SMALL");
        final File user = new File(app.getFilesDir(), "jr_capture_signed_in_user");
        final File archived = new File(app.getFilesDir(), "dict~session");
        final File other = new File(app.getFilesDir(), "articles.cache");
        // articles.cache matches neither prefix, so it must survive the wipe.
        assertTrue(user.createNewFile() && archived.createNewFile() && other.createNewFile());

        new SunUpgrader(app).upgrade();

        assertEquals(0, fontSize());
        assertFalse(user.exists());
        assertFalse(archived.exists());
        assertTrue(other.exists());
    }

    @Test
    public void upgradeMapsMissingFontSizeToMedium() {
        writeSunData(false, null);

        new SunUpgrader(app).upgrade();

        assertEquals(1, fontSize());
    }

    /**
     * With first_time_launch still true, upgrade() is expected to refuse with
     * IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void upgradeRefusesWhenSunAppWasNeverLaunched() {
        writeSunData(true, "SMALL");

        new SunUpgrader(app).upgrade();
    }
}
