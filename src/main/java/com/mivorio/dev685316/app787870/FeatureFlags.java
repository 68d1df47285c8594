/*
 * Answers build and device questions from a package-level store string and from the platform: the
 * wallpaper policy through WallpaperManager, store links through Uri parsing and intent
 * resolution. extractAppId feeds getAlternateStoreUrl, and openMarketLink starts a link with a
 * fallback.
 */
package com.mivorio.dev685316.app787870;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What this build and this device allow: the store that the build's links open, and whether the
 * wallpaper may be set.
 */
public class FeatureFlags {
    /**
     * The store this build targets: "play", "amazon" or "alternate" (the store of
     * R.string.alternate_store_url).
     */
    static String store = "play";

    /**
     * True when the device's policy bars apps from setting the wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // isSetWallpaperAllowed exists from API 24 (N) on, so older devices always count as
        // allowed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isSetWallpaperAllowed();
    }

    public static boolean isAmazonBuild() {
        return "amazon".equals(store);
    }

    public static boolean usesAlternateStore() {
        return "alternate".equals(store);
    }

    /**
     * The alternate store's page of the sublink's app, or null when the sublink names no app.
     */
    public static String getAlternateStoreUrl(Context context, String sublink) {
        String id = extractAppId(sublink);
        return id.length() > 0 ? context.getString(R.string.alternate_store_url, id) : null;
    }

    /**
     * The app id of a "details?id=..." sublink, or "" when the sublink names no app.
     */
    public static String extractAppId(String sublink) {
        String id = sublink.startsWith("details?") ? Uri.parse("market://" + sublink).getQueryParameter("id") : null;
        return id != null ? id : "";
    }

    /**
     * Opens uri, or fallbackUri when no app takes uri.
     */
    public static void openMarketLink(Context context, String uri, String fallbackUri) {
        // NEW_TASK lets a context that is not an activity start the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(fallbackUri));
        }
        context.startActivity(intent);
    }
}
