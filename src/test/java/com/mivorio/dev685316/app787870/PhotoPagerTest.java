/*
 * Covers the photo pager activity, Gallery147806_Content. Each page shows a photo, title and
 * caption, and the start page comes from the "index_position" extra, defaulting to the first. The
 * captions menu item hides captions on every live page and is kept across rotation under
 * "CaptionState". The tests also check the detail style mapping, Up back to the index, and sharing
 * from the action bar and the context menu. shown reads text through host.find, which the swipe
 * assertions expect to return the current page's view.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    private final AppHost host = new AppHost();

    private String shown(String idName) {
        return ((TextView) host.find(idName, 0)).getText().toString();
    }

    @Test
    public void showsEachPhotoWithItsTitleAndCaption() {
        host.launch();
        host.tap("thumbnail", 1);
        assertNotNull(((ImageView) host.find("photo", 0)).getDrawable());
        assertEquals("Green", shown("title"));
        assertEquals("A green square", shown("caption"));

        // One swipe moves from page 1 to page 2, and the title and caption follow to the blue
        // photo.
        host.swipe();

        assertEquals(2, ((ViewPager) host.find("pager", 0)).getCurrentItem());
        assertNotNull(((ImageView) host.find("photo", 0)).getDrawable());
        assertEquals("Blue", shown("title"));
        assertEquals("A blue triangle", shown("caption"));
    }

    @Test
    public void opensTheFirstPageWithoutAPosition() {
        // Without the position extra the pager starts at 0, the red photo.
        host.start(new Intent(host.app, Gallery147806_Content.class));
        assertEquals(0, ((ViewPager) host.find("pager", 0)).getCurrentItem());
        assertEquals("Red", shown("title"));
    }

    /** Captions hides the caption on the current page and the live ones beside it, through a rotation. */
    @Test
    public void captionsToggleOnLivePagesAndSurvivesRotation() {
        host.start(new Intent(host.app, Gallery147806_Content.class).putExtra("index_position", 1));
        host.menu("captions");
        ViewPager pager = (ViewPager) host.find("pager", 0);
        // ViewPager's default off-screen limit keeps one page on each side alive, so opening at
        // position 1 holds pages 0, 1 and 2.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.caption).getVisibility());
        }

        host.rotate();
        // Rotation recreates the activity, and the restored state still hides the caption.
        assertEquals(View.GONE, host.activity().findViewById(R.id.pager).findViewById(R.id.caption).getVisibility());
        host.swipe();
        assertTrue(host.find("title", 0).isShown());
        // Swiping from 1 to 2 after rotation brings in a page built after the restore, and its
        // caption must start hidden too.
        assertEquals(View.GONE, ((View) host.find("title", 0).getParent()).findViewById(R.id.caption).getVisibility());

        host.menu("captions");
        // A second toggle shows captions again on the page now current, the blue one.
        assertEquals("A blue triangle", shown("caption"));
    }

    @Test
    public void savesTheCaptionStateAndShowsCaptionsByDefault() {
        Bundle saved = new Bundle();
        host.start(new Intent(host.app, Gallery147806_Content.class));
        host.menu("captions");
        host.current().saveInstanceState(saved);
        // Captions switched off are saved as false under "CaptionState".
        assertFalse(saved.getBoolean("CaptionState"));

        Gallery147806_Content restoredWithoutKey = Robolectric.buildActivity(Gallery147806_Content.class).setup(new Bundle()).get();
        // A saved bundle without the key leaves captions visible, so visible is the default on
        // restore.
        assertEquals(View.VISIBLE, restoredWithoutKey.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void mapsUnpinnedDetailOverridesToPinned() {
        Gallery147806_Content pager = (Gallery147806_Content) host.start(new Intent(host.app, Gallery147806_Content.class));
        // The pager is expected to use the pinned no-image detail style.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getDetailOverridesResId());
    }

    @Test
    public void upReturnsToTheIndex() {
        host.launch();
        host.tap("thumbnail", 2);
        assertTrue(showsUp());

        // The "home" menu id stands for Up. It returns to the index, whose action bar then shows
        // no Up arrow.
        host.menu("home");

        assertEquals(Gallery147806.class, host.activity().getClass());
        assertFalse(showsUp());
    }

    private boolean showsUp() {
        // Up is shown only when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        return (((AppCompatActivity) host.activity()).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void sharesTheCurrentPhotoFromTheActionAndTheContextMenu() throws Exception {
        host.start(new Intent(host.app, Gallery147806_Content.class).putExtra("index_position", 2));
        host.menu("share");
        host.longPress("photo", 0);
        host.choose("Share");

        // The action-bar item and the long-press menu each start one chooser, and both share the
        // current photo: position 2 is photo03.
        assertEquals(2, host.outside.size());
        Shares.assertSharesAsset(host, host.outside.get(0), "photo03.jpg");
        Shares.assertSharesAsset(host, host.outside.get(1), "photo03.jpg");
    }
}
