/*
 * Converts a named font-size setting from another app's preferences into this app's numeric font
 * size, then removes resources through JanrainWiper. canUpgrade decides from a first-launch flag
 * in an activity preferences file. upgrade checks that again through Preconditions and throws
 * IllegalStateException when it is false. The preferences file that is read comes from the app-id
 * map, which gives "tos.db" for the id used here.
 */
package com.solvalor.barcelona.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.mindsea.library.logging.Log;
import com.solvalor.barcelona.BarcelonaApplication;
import com.solvalor.barcelona.PreferencesKeys;

import java.util.Map;

public class SunUpgrader implements Upgrader {
    private static final String ACTIVITY_PREFS_KEY_FIRST_TIME_LAUNCH = "first_time_launch";
    private static final String APP_PREFS_KEY_FONT_SIZE = "prefs_font_size";

    // Map of Sun Android app to preference file name
    private static final Map<String, String> SUN_APP_ID_TO_APP_PREFERENCES_NAME = ImmutableMap.of(
            "com.nurun.calgarysun", "cas.db",
            "com.nurun.edmontonsun", "eds.db",
            "com.nurun.ottawasun", "ots.db",
            "com.nurun.torontosun", "tos.db",
            "com.nurun.winnipegsun", "wps.db");

    private static SharedPreferences getActivityPreferences(Context context) {
        return context.getSharedPreferences("com.sunmedia.paywall.activity.MainLauncherActivity", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppPreferences(Context context) {
        // The lookup uses the same id that canUpgrade requires to be a map key, so the name passed
        // here is "tos.db".
        return context.getSharedPreferences(SUN_APP_ID_TO_APP_PREFERENCES_NAME.get("com.nurun.torontosun"), Context.MODE_PRIVATE);
    }

    public static boolean canUpgrade(Context context) {
        if (!SUN_APP_ID_TO_APP_PREFERENCES_NAME.containsKey("com.nurun.torontosun")) {
            return false;
        }

        // The Sun app records false once it was launched; an absent flag means no Sun app ran.
        return !getActivityPreferences(context).getBoolean(ACTIVITY_PREFS_KEY_FIRST_TIME_LAUNCH, true);
    }

    private final Context context;

    public SunUpgrader(Context context) {
        this.context = context;
    }

    @Override
    public Optional<Runnable> upgrade() {
        // If the first-launch flag is still true or absent, this throws before any preference is
        // touched.
        Preconditions.checkState(canUpgrade(context), "Wrong upgrader: Can't upgrade");
        Log.d("Upgrade from Sun app");
        migratePreferences();
        deleteJanrainResources();
        // No Runnable is returned to the caller.
        return Optional.absent();
    }

    private void migratePreferences() {
        final SharedPreferences foreignPrefs = getAppPreferences(context);
        final SharedPreferences.Editor localPrefs = BarcelonaApplication.getApplication().getBarcelonaSharedPreferences().edit();

        // Font size: Set default to medium
        final String fontSize = foreignPrefs.getString(APP_PREFS_KEY_FONT_SIZE, "MEDIUM");
        final int fontSizeInt;
        // Maps names to three buckets: XSMALL and SMALL become 0, LARGE and XLARGE become 2, and
        // MEDIUM, a missing key (defaulted to "MEDIUM") and any unknown text become 1. For
        // example, "XLARGE" gives 2.
        switch (fontSize) {
            case "XSMALL":
            case "SMALL":
                fontSizeInt = 0;
                break;
            case "XLARGE":
            case "LARGE":
                fontSizeInt = 2;
                break;
            case "MEDIUM":
            default:
                fontSizeInt = 1;
                break;
        }
        Log.d("Migrate font size setting: %s => %d", fontSize, fontSizeInt);
        // A value is always written here, so a prior local font size is replaced even when the old
        // app stored none.
        localPrefs.putInt(PreferencesKeys.getPreferencesKeyFontSize(), fontSizeInt);

        localPrefs.apply();
    }

    /**
     * The removal itself is done by JanrainWiper with this upgrader's context.
     */
    private void deleteJanrainResources() {
        JanrainWiper.deleteJanrainResource(context);
    }
}
