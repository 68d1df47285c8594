/*
 * Checks a share as the receiving app sees it. The chooser must wrap ACTION_SEND of a JPEG, and
 * its EXTRA_STREAM, read through the content resolver, must match the packaged asset byte for
 * byte. FOLDER is the assets folder of the photos, which other tests also use to build provider
 * URIs.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;

/** What the app that receives a share sees of it. */
final class Shares {
    /**
     * Ends in a slash so that a file name can be appended directly.
     */
    static final String FOLDER = "Gallery147806/gallery_787870_685316_147806/";

    /**
     * Private constructor, since only static members are used.
     */
    private Shares() {
    }

    /** The chooser offers ACTION_SEND of a JPEG whose stream, opened as the receiver opens it, is the photo. */
    static void assertSharesAsset(AppHost host, Intent chooser, String photo) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is opened through the resolver, as a receiver would open it. The asset is
        // opened straight from the assets, and comparing all bytes makes a truncated or wrong file
        // fail. Both streams are closed by the try.
        try (InputStream shared = host.app.getContentResolver().openInputStream(stream);
             InputStream asset = host.app.getAssets().open(FOLDER + photo)) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }
}
