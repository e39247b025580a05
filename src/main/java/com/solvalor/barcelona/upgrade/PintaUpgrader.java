/*
 * Moves settings left by an earlier app on the device into this app's preferences, then removes
 * that app's cache files. The static canUpgrade check gates upgrade, which throws
 * IllegalStateException through Preconditions when the check is false, so callers should test it
 * first. upgrade runs migratePreferences, which copies the notification flag and a numeric font
 * size through one editor applied once, and then deleteFiles, which removes matching cache files
 * from the app's files directory.
 */
package com.solvalor.barcelona.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class PintaUpgrader implements Upgrader {
    private static final String PINTA_VERSION_PREFS_NAME = "com.nurun.torontosun.applicationPreferences";
    private static final String PINTA_VERSION_PREFS_VERSION_KEY = PINTA_VERSION_PREFS_NAME + ".versionCode";
    private static final String PINTA_TOOLS_PREFS_NAME = "com.nurun.torontosun.SectionDispatcher.USER_PREFS_FILE";
    private static final String PINTA_ARE_NOTIFICATIONS_ENABLED_KEY = "ARE_NOTIFICATIONS_ENABLED_KEY";
    private static final String PINTA_LAST_FONT_SIZE_KEY = "com.nurun.torontosun.SectionDispatcher.UP_LAST_FONT_SIZE";

    private static final List<String> PINTA_APP_IDS = ImmutableList.of(
            "com.indusblue.calgaryherald",
            "com.indusblue.edmontonjournal",
            "com.indusblue.leaderpost",
            "com.indusblue.montrealgazette",
            "com.solvalor.ottawacitizen.android2",
            "com.indusblue.starphoenix",
            "com.indusblue.theprovince",
            "com.indusblue.vancouversun",
            "com.indusblue.windsorstar");

    /**
     * Stored version codes below this value count as coming from the earlier app; for example, a
     * stored 11000 passes the check in canUpgrade.
     */
    private static final int BARCELONA_FIRST_VERSION = 12000;

    public static boolean canUpgrade(Context context) {
        // Only apps that replace a Pinta app can upgrade from it
        if (!PINTA_APP_IDS.contains("com.nurun.torontosun")) {
            return false;
        }

        return getPreviousVersion(context) < BARCELONA_FIRST_VERSION;
    }

    /**
     * A missing version key returns BARCELONA_FIRST_VERSION itself, so with no stored version the
     * "less than" test in canUpgrade is false.
     */
    private static int getPreviousVersion(Context context) {
        return context.getSharedPreferences(PINTA_VERSION_PREFS_NAME, Context.MODE_PRIVATE).
                getInt(PINTA_VERSION_PREFS_VERSION_KEY, BARCELONA_FIRST_VERSION);
    }

    private final Context context;

    public PintaUpgrader(Context context) {
        this.context = context;
    }

    @Override
    public Optional<Runnable> upgrade() {
        // canUpgrade is evaluated again here, so calling upgrade when it is false throws instead
        // of migrating.
        Preconditions.checkState(canUpgrade(context), "Wrong upgrader: Can't upgrade");
        Log.d("Upgrade from Pinta app");
        migratePreferences();
        deleteFiles();
        // No Runnable is handed back to the caller.
        return Optional.absent();
    }

    private void migratePreferences() {
        final SharedPreferences foreignPrefs = context.getSharedPreferences(PINTA_TOOLS_PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor localPrefs = BarcelonaApplication.getApplication().getBarcelonaSharedPreferences().edit();

        // Breaking news enabled: Keep current Pinta setting
        final boolean isBreakingNewsEnabled = foreignPrefs.getBoolean(PINTA_ARE_NOTIFICATIONS_ENABLED_KEY, true);
        // The flag defaults to true when absent, so notifications end up enabled if the old app
        // never stored a choice.
        Log.d("Migrate breaking news setting: Enabled = %s", isBreakingNewsEnabled);
        localPrefs.putBoolean(PreferencesKeys.getPreferencesKeyBreakingNews(), isBreakingNewsEnabled);

        // Font size: Keep current Pinta size.
        final String fontSize = foreignPrefs.getString(PINTA_LAST_FONT_SIZE_KEY, "");
        Log.d("Migrate font size setting = %s", fontSize);
        // A missing or empty value writes nothing, leaving any existing local font size unchanged.
        // "14" is stored as the int 14, while "big" only logs a warning.
        if (!Strings.isNullOrEmpty(fontSize)) {
            try {
                localPrefs.putInt(PreferencesKeys.getPreferencesKeyFontSize(), Integer.parseInt(fontSize));
            } catch (final NumberFormatException nfe) {
                Log.w("Unable to migrate non-numeric Pinta font size: %s", fontSize);
            }
        }

        // Both edits go through this single editor and are written together by apply, which does
        // not block the caller.
        localPrefs.apply();
    }

    private void deleteFiles() {
        Log.d("Delete old files from app files dir");
        for (final File file : context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                // Only two kinds of name are accepted: exactly "url.cache", or "c" plus one of the
                // listed numbers plus "_.cache". For example, "c101_.cache" matches, but
                // "c103_.cache" and "c101.cache" do not.
                return filename.equals("url.cache") ||
                        filename.matches("^c(101|102|104|105|108|109|111)_\\.cache$");
            }
        })) {
            Log.d("Delete " + file);
            // A false result and a thrown exception both end in the warning below, and the loop
            // then continues with the next file.
            boolean deleted = false;
            try {
                deleted = file.delete();
            } catch (final Exception e) {
                Log.exception(e, "Deleting %s: %s", file, Throwables.getStackTraceAsString(e));
            }
            if (!deleted) {
                Log.w("Couldn't delete " + file);
            }
        }

    }
}
