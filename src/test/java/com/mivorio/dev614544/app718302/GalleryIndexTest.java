/*
 * Exercises the index screen Gallery118338 as the launcher opens it. It covers the grid, thumbnail
 * loading, tap-through to the viewer, share and wallpaper from the context menu, the storage
 * permission flow and the wallpaper-changed confirmation. Each test begins from a freshly launched
 * activity after recordMediaStoreRows(). Started activities are read from the shadow's queue, so a
 * test that expects nothing to start must first drain what earlier steps started.
 */
package com.mivorio.dev614544.app718302;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest
{
    /**
     * The one permission the wallpaper export needs; each test grants or withholds it through the
     * application shadow.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Gallery118338 gallery;
    private RecyclerView grid;

    @Before
    public void startApp() throws Exception
    {
        TestSupport.recordMediaStoreRows();
        gallery = (Gallery118338) AppLauncher.launch();
        grid = gallery.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position)
    {
        // Treats the grid position as the child index. This holds because every index entry has a
        // laid-out child, as the thumbnail test asserts.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void startsIntoTheTitledGrid()
    {
        assertEquals(gallery.getString(R.string.Gallery118338_activity_title), gallery.getSupportActionBar().getTitle());
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
    }

    @Test
    public void eachIndexEntryLoadsItsOwnSquareThumbnailAsArgb8888()
    {
        // The index file array fixes how many thumbnails to expect, and every one of them must
        // already be bound.
        int count = gallery.getResources().getStringArray(R.array.Gallery118338_photo_index_files).length;
        assertEquals(count, grid.getChildCount());
        Set<Integer> centres = new HashSet<>();
        for (int i = 0; i < count; i++)
        {
            ImageView view = thumbnail(i);
            assertTrue(view.getWidth() > 0);
            // A square cell with a cleared tag shows the cell was laid out and its load completed.
            assertEquals(view.getWidth(), view.getHeight());
            assertNull(view.getTag());
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            // Distinct centre pixels show that each cell got its own photo rather than a shared
            // drawable.
            centres.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        assertEquals(count, centres.size());
    }

    @Test
    public void aLateDrawableIsSetOnlyOnAViewStillWaitingForIt()
    {
        ImageView view = new ImageView(gallery);
        BitmapDrawable drawable = new BitmapDrawable(gallery.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The tag plays the waiting path. A request for another path must leave the view alone,
        // while the matching request sets the drawable and clears the tag.
        view.setTag("other.jpg");
        new ThumbnailRequest(view, "photo.jpg").onDrawableLoaded(drawable);
        assertNull(view.getDrawable());
        new ThumbnailRequest(view, "other.jpg").onDrawableLoaded(drawable);
        assertEquals(drawable, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatIndex()
    {
        // Child 2 is the third entry, and the viewer gets that zero-based position in
        // index_position.
        grid.getChildAt(2).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery118338_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersThePhotosAssetThroughTheProvider()
    {
        TestSupport.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_share);
        TestSupport.assertSharesAsset(shadowOf(gallery).getNextStartedActivity(), "photo_2.jpg");
    }

    @Test
    public void wallpaperCopiesThePhotoUnderAUniqueNameAndOffersItToSetAs() throws Exception
    {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
        // The second export finds wallpaper.jpg present and takes the next free name,
        // wallpaper1.jpg, instead of overwriting the first copy.
        TestSupport.assertSetAsOffered(gallery, "photo_1.jpg", "wallpaper.jpg");
        TestSupport.chooseFromContextMenu(grid.getChildAt(2), R.string.photo_context_menu_wallpaper);
        TestSupport.assertSetAsOffered(gallery, "photo_3.jpg", "wallpaper1.jpg");
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() throws Exception
    {
        TestSupport.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        // Without the grant, choosing wallpaper only requests the permission, using request code
        // 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains what the request started, so the null check below sees only what the denied
        // result starts.
        shadowOf(gallery).getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing. A grant under the same code then finishes the export of the
        // photo chosen earlier, photo_2.jpg.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.assertSetAsOffered(gallery, "photo_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void theRationaleDialogAsksOnlyOnOk()
    {
        // With a rationale due, a dialog comes first. Its negative button must request nothing,
        // and its positive button must request with code 2.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        TestSupport.chooseFromContextMenu(grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheAssetBecomesTheWallpaperAndOnlyThatChangeIsConfirmed()
    {
        // A wallpaper change the app didn't start must bring no confirmation toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // checkActivities(true) makes an unresolved intent fail as it would on a device. With no
        // app to take set-as, the screen then sets the asset as the wallpaper itself.
        shadowOf(gallery.getApplication()).checkActivities(true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The test idles repeatedly until a toast appears rather than idling just once.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A further change broadcast after the confirmation shows no second toast, so one export
        // is confirmed once.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theGridDropsItsAdapterWhenDetached()
    {
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it, and DetachingRecyclerView must have
        // dropped its adapter by then.
        assertNull(grid.getAdapter());
    }
}
