/*
 * Drives the gallery index activity through AppHost. It checks that four thumbnails load and a tap
 * opens the pager at the tapped position, and that the column count follows the screen width. It
 * also checks that a thumbnail task fills only the view still tagged with its path, that the grid
 * drops its adapter when detached, and that a long press can share a photo. JUnit makes a new
 * instance for each test, so each test has its own AppHost.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    private final AppHost host = new AppHost();

    @Test
    public void showsEveryPhotoAndOpensTheTappedOne() {
        host.launch();
        assertEquals("Gallery", ((AppCompatActivity) host.activity()).getSupportActionBar().getTitle());
        RecyclerView grid = host.activity().findViewById(R.id.recycler);
        // At the default screen size all four photos fit, so every thumbnail view is bound and has
        // a drawable.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(((ImageView) host.find("thumbnail", i)).getDrawable());
        }

        host.tap("thumbnail", 1);

        assertEquals(Gallery147806_Content.class, host.activity().getClass());
        // The pager opens at the tapped index, 1, and not at its first page.
        assertEquals(1, ((ViewPager) host.find("pager", 0)).getCurrentItem());
    }

    /** The comment's rule on a 640x360 display: 120 px gives 5.33 columns, rounded up to 6 of 106 px. */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void roundsTheColumnCountUp() {
        host.launch();
        RecyclerView grid = host.activity().findViewById(R.id.recycler);
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The column width is 640 / 6 = 106.67, truncated to whole pixels, so six columns take 636
        // px.
        assertEquals(106, host.find("thumbnail", 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailGoesOnlyToAViewStillWaitingForIt() throws Exception {
        // The tag records which path a view is waiting for. The recycled view carries another
        // photo's path, as a view rebound to a new position would.
        String path = "Gallery147806/gallery_787870_685316_147806/photo02.jpg";
        ImageView waiting = new ImageView(host.app);
        ImageView recycled = new ImageView(host.app);
        waiting.setTag(path);
        recycled.setTag("Gallery147806/gallery_787870_685316_147806/photo03.jpg");

        for (ImageView view : new ImageView[]{waiting, recycled}) {
            // get() blocks until the background work finishes, and settle then runs the main
            // thread so the result is delivered.
            AsyncTask<Void, Void, ?> task = new ThumbnailLoadTask(view, path).execute();
            task.get();
            host.settle();
        }

        // The waiting view gets the image and its tag is cleared, while the view tagged for
        // photo03 is left without a drawable.
        assertNotNull(waiting.getDrawable());
        assertNull(waiting.getTag());
        assertNull(recycled.getDrawable());
    }

    @Test
    public void listDropsItsAdapterWhenDetached() {
        host.launch();
        RecyclerView grid = host.activity().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());

        ((ViewGroup) grid.getParent()).removeView(grid);

        // Removing the grid from its parent detaches it, and detaching is expected to set its
        // adapter to null.
        assertNull(grid.getAdapter());
    }

    @Test
    public void sharesTheLongPressedPhoto() throws Exception {
        host.launch();
        host.longPress("thumbnail", 0);
        host.choose("Share");

        // The first thumbnail shares photo01, and the index stays in front because the chooser
        // goes outside the app.
        Shares.assertSharesAsset(host, host.outside.get(0), "photo01.jpg");
        assertSame(Gallery147806.class, host.activity().getClass());
    }
}
