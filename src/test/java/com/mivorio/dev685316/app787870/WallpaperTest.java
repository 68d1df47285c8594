/*
 * Covers the set-as-wallpaper flow from the index's long-press menu and the pager's menu. With
 * WRITE_EXTERNAL_STORAGE granted, the photo asset is copied into a Pictures subfolder under a free
 * name and offered through a chooser of ATTACH_DATA on its media-store row. Without the
 * permission, a request with code 2 is made first, after a rationale dialog when one is due. When
 * no app takes the chooser, the wallpaper is set directly. assertSetAs checks the intent, the
 * row-to-file mapping in host.media.paths and the saved bytes.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final AppHost host = new AppHost();
    /**
     * Folder in the public Pictures directory where saved wallpapers are expected to land.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Batman VS Superman Wallpaper");

    private void grant() {
        // Granting through the Robolectric shadow lets permission checks pass without any request.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openPager(int position) {
        host.start(new Intent(host.app, Gallery147806_Content.class).putExtra("index_position", position));
    }

    /** The Set as chooser of ATTACH_DATA on the media-store row of the file, which holds the photo. */
    private void assertSetAs(Intent chooser, String file, String photo) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri row = attach.getData();
        // The row must be under the external images URI. Its last segment is a 1-based index into
        // host.media.paths, which must name the saved file.
        assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(new File(folder, file).getPath(), host.media.paths.get(Integer.parseInt(row.getLastPathSegment()) - 1));
        try (InputStream asset = host.app.getAssets().open(Shares.FOLDER + photo)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(folder, file).toPath()));
        }
    }

    @Test
    public void indexSavesTheLongPressedPhotoUnderAFreeNameAndOffersIt() throws Exception {
        grant();
        host.launch();
        host.longPress("thumbnail", 3);
        host.choose("Set as wallpaper");
        host.longPress("thumbnail", 0);
        host.choose("Set as wallpaper");

        assertSetAs(host.outside.get(0), "wallpaper.jpg", "photo04.jpg");
        // The first save takes wallpaper.jpg, so the second finds that name taken and uses
        // wallpaper1.jpg. The choosers appear in the order of the saves.
        assertSetAs(host.outside.get(1), "wallpaper1.jpg", "photo01.jpg");
    }

    @Test
    public void pagerSavesTheCurrentPhotoAndOffersIt() throws Exception {
        grant();
        openPager(2);
        host.menu("set_as_wallpaper");

        assertSetAs(host.outside.get(0), "wallpaper.jpg", "photo03.jpg");
    }

    @Test
    public void indexAsksForThePermissionAndSetsOnceGranted() throws Exception {
        host.launch();
        host.longPress("thumbnail", 1);
        host.choose("Set as wallpaper");
        assertEquals(2, shadowOf(host.activity()).getLastRequestedPermission().requestCode);
        // The check allows for the folder not existing at all, and only requires that nothing is
        // saved before an answer.
        assertFalse(folder.exists() && folder.list().length > 0);

        // Cleared so that get(0) is the chooser started after the grant.
        host.outside.clear();
        host.answerPermission(true);

        assertSetAs(host.outside.get(0), "wallpaper.jpg", "photo02.jpg");
    }

    @Test
    public void pagerLeavesEverythingAsItWasWhenDenied() {
        openPager(1);
        host.menu("set_as_wallpaper");
        assertEquals(2, shadowOf(host.activity()).getLastRequestedPermission().requestCode);
        host.outside.clear();

        host.answerPermission(false);

        assertFalse(folder.exists() && folder.list().length > 0);
        // A denial saves nothing and starts nothing outside the app.
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void rationaleDialogAsksForThePermissionWhenAccepted() {
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        openPager(0);
        host.menu("set_as_wallpaper");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With a rationale due, the dialog comes first and no permission is requested until OK is
        // chosen.
        assertNull(shadowOf(host.activity()).getLastRequestedPermission());

        host.choose(host.app.getString(android.R.string.ok));

        assertEquals(2, shadowOf(host.activity()).getLastRequestedPermission().requestCode);
    }

    /** With no app for the chooser, the asset goes straight to the wallpaper, and one toast says so. */
    @Test
    public void setsTheWallpaperDirectlyWhenNoAppTakesIt() {
        grant();
        // Makes starting an intent that no activity matches fail, so the chooser cannot start and
        // the direct wallpaper path is taken.
        shadowOf(host.app).checkActivities(true);
        openPager(3);
        host.menu("set_as_wallpaper");

        assertNotNull(shadowOf(WallpaperManager.getInstance(host.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(host.app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        host.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        host.settle();
        // The wallpaper-changed broadcast after a direct set must not add a second toast, so the
        // count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
