/*
 * Static getters for the shared-preference key names; the private constructor keeps the class from
 * being instantiated.
 */
package com.solvalor.barcelona;

public final class PreferencesKeys {
    private static final String PREFERENCES_KEY_BREAKING_NEWS = "breaking_news";
    private static final String PREFERENCES_KEY_FONT_SIZE = "font_size";

    private PreferencesKeys() {
    }

    public static String getPreferencesKeyBreakingNews() {
        return PREFERENCES_KEY_BREAKING_NEWS;
    }

    public static String getPreferencesKeyFontSize() {
        return PREFERENCES_KEY_FONT_SIZE;
    }
}
