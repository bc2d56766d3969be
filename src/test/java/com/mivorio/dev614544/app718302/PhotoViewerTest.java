/*
 * Exercises the viewer Gallery118338_Content exactly as a tap on the index's second thumbnail
 * opens it. The ActivityController is kept so caption state can be checked across recreation.
 * Pages are reached by position through the adapter's fragmentRefs, which assumes every page's
 * fragment is alive and has a view. The tests cover page contents, the captions toggle, share and
 * wallpaper from both menus, the rationale-first permission flow, Up navigation and the pinned
 * detail style.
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
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Gallery118338 gallery;
    private ActivityController<Gallery118338_Content> controller;
    private Gallery118338_Content viewer;

    /** The viewer as a tap on the index's second thumbnail opens it. */
    @Before
    public void openFromTheIndex() throws Exception
    {
        TestSupport.recordMediaStoreRows();
        gallery = (Gallery118338) AppLauncher.launch();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Replays the intent the index started, with the tapped position in it, into a controlled
        // build.
        controller = Robolectric.buildActivity(Gallery118338_Content.class, shadowOf(gallery).getNextStartedActivity()).setup();
        viewer = controller.get();
        TestSupport.awaitPhotos(viewer);
    }

    private View page(int position)
    {
        // Assumes the reference still holds the fragment and that the fragment still has a view.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private int captionVisibility(int position)
    {
        return page(position).findViewById(R.id.caption).getVisibility();
    }

    private Menu optionsMenu()
    {
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void pagesShowEachPhotoWithItsTitleAndCaptionFromTheTappedIndex()
    {
        Resources resources = viewer.getResources();
        String[] titles = resources.getStringArray(R.array.Gallery118338_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery118338_photo_captions);
        assertEquals(resources.getStringArray(R.array.Gallery118338_photo_files).length, viewer.pagerAdapter.getCount());
        // The tapped second thumbnail opens the pager at item 1.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // The page margin is expected to be 16, in the pixels that getPageMargin() reports.
        assertEquals(16, viewer.viewPager.getPageMargin());
        for (int i = 0; i < viewer.pagerAdapter.getCount(); i++)
        {
            assertEquals(titles[i], ((TextView) page(i).findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page(i).findViewById(R.id.caption)).getText().toString());
            ImageView photo = page(i).findViewById(R.id.photo);
            // Every page must have its drawable bound and keep the photo's 4:3 shape. For example,
            // 320 x 240 gives 960 on both sides of the check.
            assertNotNull(photo.getDrawable());
            // The photos are 160 x 120.
            assertEquals(photo.getWidth() * 3, photo.getHeight() * 4);
        }

        // Started without the index's extras, the viewer falls back to the first page.
        Gallery118338_Content withoutIndex = Robolectric.buildActivity(Gallery118338_Content.class).setup().get();
        assertEquals(0, withoutIndex.viewPager.getCurrentItem());
    }

    @Test
    public void captionsFollowTheToggleOnEveryPageAndSurviveRecreation()
    {
        // The captions item is absent from the toolbar menu, yet selecting its id still toggles
        // captions, and they start hidden.
        assertNull(optionsMenu().findItem(R.id.captions));
        assertEquals(View.GONE, captionVisibility(1));

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // The current page changes at once; other pages follow only after the main looper runs
        // their posted updates.
        assertEquals(View.VISIBLE, captionVisibility(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(0));

        // A page out of step is brought back into it when it is scrolled to.
        ((PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(2).get()).setCaptionsShown(false, true);
        // Page 2 was forced out of step; scrolling to it must bring back the shared visible state.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(2));

        // Recreation rebuilds the activity and its pages. The shown state must come back from
        // saved state and is checked the same way on page 1.
        viewer = controller.recreate().get();
        ((PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(1).get()).setCaptionsShown(false, true);
        viewer.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(1));
    }

    @Test
    public void shareFromBothMenusOffersTheCurrentPhoto()
    {
        // Share sits in the toolbar menu with an icon, and both menus share the current photo,
        // photo_2.jpg.
        assertNotNull(optionsMenu().findItem(R.id.share).getIcon());
        assertTrue(optionsMenu().performIdentifierAction(R.id.share, 0));
        TestSupport.assertSharesAsset(shadowOf(viewer).getNextStartedActivity(), "photo_2.jpg");

        TestSupport.chooseFromContextMenu(page(1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        TestSupport.assertSharesAsset(shadowOf(viewer).getNextStartedActivity(), "photo_2.jpg");
    }

    @Test
    public void wallpaperFromBothMenusExportsTheCurrentPhotoOrSetsItFromTheAsset() throws Exception
    {
        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        // With storage granted and intents not yet checked, the options item exports the current
        // photo for set-as.
        assertTrue(optionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0));
        TestSupport.assertSetAsOffered(viewer, "photo_2.jpg", "wallpaper.jpg");

        // From here unresolved intents fail, so the context menu falls back to setting the
        // wallpaper from the asset. The change broadcast then brings the success toast.
        shadowOf(viewer.getApplication()).checkActivities(true);
        TestSupport.chooseFromContextMenu(page(1).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForStorageThroughTheRationaleFirst() throws Exception
    {
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // The rationale dialog's negative button requests nothing; only its positive button
        // requests, with code 2.
        optionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        optionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Drains the started-activity queue so the grant's export is the next activity read.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.assertSetAsOffered(viewer, "photo_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void upLeadsToTheIndexAndTheViewerWearsThePinnedStyle()
    {
        // Only the viewer shows Up, because Up appears only where a parent is reachable.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Up starts the index by class name and reports the press as handled.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery118338.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // The viewer's colorPrimary is compared with the one from a fresh theme carrying only
        // DetailOverrides_PinnedNoImage. They match only if the viewer applied the pinned
        // overrides rather than the default unpinned ones.
        TypedValue worn = new TypedValue();
        viewer.getTheme().resolveAttribute(R.attr.colorPrimary, worn, true);
        TypedValue pinned = new TypedValue();
        Resources.Theme theme = viewer.getResources().newTheme();
        theme.applyStyle(R.style.DetailOverrides_PinnedNoImage, true);
        theme.resolveAttribute(R.attr.colorPrimary, pinned, true);
        assertEquals(pinned.data, worn.data);
    }
}
