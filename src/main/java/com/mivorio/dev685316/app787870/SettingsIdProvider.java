/*
 * Reads the theme resource id that the manifest gave the application, 0 when none is set.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;

/**
 * Gives the ids that the app's settings name.
 */
public class SettingsIdProvider {

    /**
     * The theme that the manifest sets for the application.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
