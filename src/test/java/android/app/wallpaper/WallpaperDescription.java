package android.app.wallpaper;

/**
 * Empty on purpose: Robolectric 4.18.1 at sdk 35 names this class, which android-all 15 lacks,
 * on first use of WallpaperManager and throws NoClassDefFoundError without it.
 */
public class WallpaperDescription {
}
