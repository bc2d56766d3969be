/*
 * Helpers the Robolectric screen tests share. idleUntil runs the main looper in 10 ms steps until
 * a condition holds or ten seconds pass, and awaitPhotos uses it to wait until no ImageView in the
 * window still holds a String tag. chooseFromContextMenu long-presses a view and clicks the
 * matching item of the latest AlertDialog. The two assert methods read what a share or wallpaper
 * action left behind (recorded broadcasts, insert statements, the next started activity), so they
 * must run after that action, and recordMediaStoreRows must run before it.
 */
package com.mivorio.dev614544.app718302;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: waiting for loads, the context menu, and the share and "set as" results. */
final class TestSupport
{
    /**
     * Asset folder of the photos: assetBytes opens ASSETS plus the photo name, and the expected
     * share URI contains the same path.
     */
    static final String ASSETS = "Gallery118338/gallery_718302_614544_118338/";
    /**
     * Base of the URIs FileAssetProvider serves; assertSharesAsset appends ASSETS and the photo to
     * it.
     */
    static final String PROVIDER = "content://com.mivorio.dev614544.app718302.provider.FileAssetProvider/";

    /** Runs the main looper until the condition holds, while Glide decodes in the background. */
    static void idleUntil(BooleanSupplier condition)
    {
        // The ten-second deadline counts from the first check; a condition that already holds
        // returns at once, without idling.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean())
        {
            // Fails the test rather than looping forever when the condition never comes true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main thread, which is where results posted from
            // background threads arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps 10 ms so background work can move on before the next check.
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** Waits until no image view of the screen waits for its photo (ThumbnailRequest's tag). */
    static void awaitPhotos(Activity screen)
    {
        // The whole tree is walked again from the decor view on every check, so views added after
        // the call are seen too.
        idleUntil(() -> !waitsForPhoto(screen.getWindow().getDecorView()));
    }

    /**
     * Depth-first search that stops at the first ImageView whose tag is a String; an ImageView
     * with any other tag, or none, counts as done.
     */
    private static boolean waitsForPhoto(View view)
    {
        if (view instanceof ImageView && view.getTag() instanceof String)
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (waitsForPhoto(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    /**
     * The app targets SDK 28, where MediaStore takes a row by its _data path. Robolectric's
     * FakeMediaProvider refuses _data whatever the target, so the tests let the shadow resolver
     * record MediaStore's rows instead.
     */
    static void recordMediaStoreRows()
    {
        // Must run before the screen inserts into MediaStore, because assertSetAsOffered reads the
        // last recorded insert statement.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /** Long-presses the view and picks the context menu's item with that title. */
    static void chooseFromContextMenu(View view, int titleId)
    {
        // Fails unless some listener consumed the long click.
        assertTrue(view.performLongClick());
        // Takes the most recently shown dialog, which assumes the long click opened the context
        // menu as an AlertDialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
        {
            // Compares the resolved text of titleId with each item's title, so the first item with
            // equal text is clicked.
            if (view.getContext().getString(titleId).equals(((MenuItem) items.getItem(i)).getTitle().toString()))
            {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // No item matched; the message names the title text that was searched for.
        throw new AssertionError("no context menu item " + view.getContext().getString(titleId));
    }

    /**
     * Reads the whole asset of the photo under ASSETS, the bytes the wallpaper copy must equal; a
     * missing asset makes open throw IOException.
     */
    static byte[] assetBytes(String photo) throws IOException
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ASSETS + photo))
        {
            return in.readAllBytes();
        }
    }

    /** A chooser around ACTION_SEND image/jpeg of the photo's asset, served by FileAssetProvider. */
    static void assertSharesAsset(Intent chooser, String photo)
    {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent travels as the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // For photo "a.jpg" the stream must equal PROVIDER + ASSETS + "a.jpg", the provider URI
        // whose path is the asset path.
        assertEquals(Uri.parse(PROVIDER + ASSETS + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Where a wallpaper request ends: the photo copied as fileName into the Pictures folder that
     * the screens name, the media scanner asked, a MediaStore row inserted and a "set as" chooser
     * started for it.
     */
    static void assertSetAsOffered(Activity screen, String photo, String fileName) throws IOException
    {
        // The copy is expected in the "Devil & Demon Wallpaper" subfolder of the public Pictures
        // directory, under the name the caller passes.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Devil & Demon Wallpaper/" + fileName);
        // Byte-for-byte equality with the asset shows the copy is complete.
        assertArrayEquals(assetBytes(photo), Files.readAllBytes(copy.toPath()));

        List<Intent> broadcasts = shadowOf(screen.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so the scan request must be the last broadcast the
        // screen sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Likewise only the last insert is checked, and it is recorded only when
        // recordMediaStoreRows ran first.
        ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity takes the intent off the recorded list, so a second call would
        // see the next one.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The attach URI only has to lie under the images content URI; the id of the inserted row
        // is not checked.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }
}
