/*
 * Asks the package manager, through the application context, whether some activity resolves an
 * intent: ACTION_ATTACH_DATA with an image type for the Set as chooser, ACTION_SET_WALLPAPER for
 * the picker. Both checks need MivorioApplication to be created first, since they read its
 * context.
 */
package com.mivorio.dev685316.app787870;

import android.app.Activity;
import android.content.Intent;

/**
 * What this device offers for setting the wallpaper.
 */
public class DeviceCompat {

    /**
     * True when an app on the device takes images through ACTION_ATTACH_DATA, so the Set as
     * chooser is preferred to setting the wallpaper straight from the stream.
     */
    public static boolean isChooserPreferred() {
        return new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*")
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    /**
     * True when the device has a wallpaper picker to fall back to.
     */
    public static boolean canOpenWallpaperSettings() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    /**
     * Starts the picker from the given activity, so it opens in that activity's task.
     */
    public static void openWallpaperSettings(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
