/*
 * Exercises the app's asset content provider through the ContentResolver, the way a receiving app
 * would reach it. Opening a missing asset must fail with a message that names its URI. A query
 * always returns one row with the display name, and a size column only when the asset can be
 * opened. Every URI is the authority prefix plus Shares.FOLDER plus a file name.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The path after this prefix is the asset's own path under the assets folder, which is why the
     * size check opens the same path with AssetManager.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev685316.app787870.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void failsOnAMissingAssetWithItsUri() throws Exception {
        Uri missing = Uri.parse(AUTHORITY + Shares.FOLDER + "missing.jpg");
        try {
            // This call must throw FileNotFoundException, so fail() is reached only if the missing
            // asset opens.
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The expected message is the unable_to_open_file string formatted with the Uri object
            // itself.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    /** One row: the size only when the asset opens. */
    @Test
    public void describesTheAssetInOneRow() throws Exception {
        // A null projection asks for the provider's default columns. Try-with-resources closes
        // both cursors even when an assertion fails.
        try (Cursor shared = resolver.query(Uri.parse(AUTHORITY + Shares.FOLDER + "photo02.jpg"), null, null, null, null);
             Cursor missing = resolver.query(Uri.parse(AUTHORITY + Shares.FOLDER + "missing.jpg"), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("photo02.jpg", shared.getString(shared.getColumnIndexOrThrow("_display_name")));
            // The expected size is the asset's length as reported by openFd for the same path.
            assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd(Shares.FOLDER + "photo02.jpg").getLength(),
                    shared.getLong(shared.getColumnIndexOrThrow("_size")));
            assertEquals(1, shared.getCount());
            assertTrue(missing.moveToFirst());
            assertEquals("missing.jpg", missing.getString(missing.getColumnIndexOrThrow("_display_name")));
            // getColumnIndex returns -1 for an absent column, so the missing asset's row lacks
            // _size entirely rather than holding zero or null.
            assertEquals(-1, missing.getColumnIndex("_size"));
        }
    }
}
