/*
 * On start, stores itself as the static instance and runs at most one upgrader: the Pinta one if
 * its canUpgrade check passes, otherwise the Sun one, otherwise none. This app's own settings live
 * in the private "barcelona" preferences file.
 */
package com.solvalor.barcelona;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.solvalor.barcelona.upgrade.PintaUpgrader;
import com.solvalor.barcelona.upgrade.SunUpgrader;
import com.solvalor.barcelona.upgrade.Upgrader;

public class BarcelonaApplication extends Application {
    private static final String BARCELONA_PREFS_NAME = "barcelona";

    private static BarcelonaApplication application;

    public static BarcelonaApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before upgrade() so the static getter already returns this instance while an
        // upgrader runs.
        application = this;
        upgrade();
    }

    public SharedPreferences getBarcelonaSharedPreferences() {
        return getSharedPreferences(BARCELONA_PREFS_NAME, MODE_PRIVATE);
    }

    private void upgrade() {
        final Upgrader upgrader;
        if (PintaUpgrader.canUpgrade(this)) {
            upgrader = new PintaUpgrader(this);
        } else if (SunUpgrader.canUpgrade(this)) {
            upgrader = new SunUpgrader(this);
        } else {
            return;
        }
        // Any follow-up runs at once, on the calling thread.
        final Optional<Runnable> followUp = upgrader.upgrade();
        if (followUp.isPresent()) {
            followUp.get().run();
        }
    }
}
