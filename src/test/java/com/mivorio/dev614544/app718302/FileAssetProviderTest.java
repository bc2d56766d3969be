/*
 * Checks the provider end to end through the ContentResolver, so the manifest's authority and the
 * provider's type, query and open paths all run. Expected sizes and bytes are read from the asset
 * through TestSupport rather than written as constants. A missing asset is checked on every path:
 * its query lacks the SIZE column, and both open calls fail with one formatted message.
 */
package com.mivorio.dev614544.app718302;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** FileAssetProvider as the manifest declares it, reached through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Both URIs use the same provider and assets prefixes and differ only in the final file name.
     */
    private final Uri photo = Uri.parse(TestSupport.PROVIDER + TestSupport.ASSETS + "photo_3.jpg");
    private final Uri missing = Uri.parse(TestSupport.PROVIDER + TestSupport.ASSETS + "missing.jpg");

    @Test
    public void describesTheAssetAsAJpegImage() throws Exception
    {
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor row = resolver.query(photo, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals(TestSupport.assetBytes("photo_3.jpg").length, row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            // The DATA column carries the bare asset name, not a file system path.
            assertEquals("photo_3.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        }
        try (Cursor row = resolver.query(missing, null, null, null, null))
        {
            // A missing asset still yields a cursor, but one without the SIZE column, so no length
            // is reported for it.
            assertEquals(-1, row.getColumnIndex(MediaStore.Images.Media.SIZE));
        }
    }

    @Test
    public void streamsTheAssetsBytes() throws Exception
    {
        byte[] expected = TestSupport.assetBytes("photo_3.jpg");
        try (InputStream in = resolver.openInputStream(photo))
        {
            assertArrayEquals(expected, in.readAllBytes());
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
             InputStream in = typed.createInputStream())
        {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetIsNotFoundWithTheUnableToOpenMessage() throws Exception
    {
        // The expected text is the unable_to_open_file string formatted with the whole missing
        // URI.
        String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing);
        try
        {
            resolver.openInputStream(missing);
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals(message, e.getMessage());
        }
        try
        {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals(message, e.getMessage());
        }
    }
}
