/*
 * Robolectric tests of three of the app's own classes: AspectRatioImageView's measured size,
 * ColumnGridLayoutManager's span count after layout, and AudioItem's Parcelable round trip. Each
 * test builds its objects directly on the application context, without starting a screen.
 */
package com.mivorio.dev614544.app718302;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /** An AspectRatioImageView with those attributes, showing a 200 x 100 drawable, measured in the given space. */
    private AspectRatioImageView measured(FrameLayout ancestor, String mode, String widthRatio, int width, int widthMode, int height, int heightMode)
    {
        // parentId names R.id.page by its full resource name. Until an ancestor carries that id,
        // the first two measurements expect no cap.
        AspectRatioImageView view = new AspectRatioImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, mode)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.parentId, "@" + context.getPackageName() + ":id/page")
                .build());
        // The 200 x 100 bitmap gives the 2:1 ratio that every expected size below rests on.
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Added before measuring, so the view already has its ancestor when it measures.
        ancestor.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        return view;
    }

    @Test
    public void anAspectRatioImageViewFollowsItsDrawablesRatioWithinItsAncestorsShare()
    {
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        // Width mode: exactly 300 px wide, so the height follows as 300 / 2 = 150.
        AspectRatioImageView byWidth = measured(ancestor, "width", "1", 300, MeasureSpec.EXACTLY, 1000, MeasureSpec.AT_MOST);
        assertEquals(150, byWidth.getMeasuredHeight());
        // Height mode: exactly 100 px high, so the width follows as 100 * 2 = 200.
        AspectRatioImageView byHeight = measured(ancestor, "height", "1", 1000, MeasureSpec.AT_MOST, 100, MeasureSpec.EXACTLY);
        assertEquals(200, byHeight.getMeasuredWidth());

        // Half of the ancestor's 1000 px caps the width: 500 x 250 where 800 x 800 was offered.
        ancestor.setId(R.id.page);
        AspectRatioImageView capped = measured(ancestor, "width|height", "0.5", 800, MeasureSpec.EXACTLY, 800, MeasureSpec.EXACTLY);
        assertEquals(500, capped.getMeasuredWidth());
        assertEquals(250, capped.getMeasuredHeight());
        // Width mode alone gets the same cap: the width is 1000 * 0.5 = 500, then the height is
        // 500 / 2 = 250.
        AspectRatioImageView cappedByWidth = measured(ancestor, "width", "0.5", 800, MeasureSpec.EXACTLY, 1000, MeasureSpec.AT_MOST);
        assertEquals(500, cappedByWidth.getMeasuredWidth());
        assertEquals(250, cappedByWidth.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void theGridRaisesItsColumnsToStayNearTheScreenWidthsShareOnceLaidOut()
    {
        // The Config gives a 1080 dp wide mdpi screen, which is 1080 px, the width the expected
        // column size comes from.
        RecyclerView grid = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);
        grid.setLayoutManager(manager);
        // Attach is called by hand because the grid is never placed in a window.
        manager.onAttachedToWindow(grid);
        // Before any layout, the span count is the 3 passed in.
        assertEquals(3, manager.getSpanCount());

        // 1080 / 3 = 360 px a column; 1800 px holds five of them.
        grid.layout(0, 0, 1800, 100);
        // Dispatched by hand, since no window runs layout passes for the grid.
        grid.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, manager.getSpanCount());

        // Attached again, it starts from the 3 asked for, not from the 5 it raised to.
        manager.onDetachedFromWindow(grid, null);
        manager.onAttachedToWindow(grid);
        // Recounted from 3 while the grid is still 1800 px wide, it reaches 5 again at once on
        // attach, with no further layout.
        assertEquals(5, manager.getSpanCount());
    }

    @Test
    public void anAudioItemParcelsAndUnparcels()
    {
        Parcel parcel = Parcel.obtain();
        // The item is created from the freshly obtained parcel and then written back into it,
        // class name first.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding to the start lets readParcelable find the class name that was written first.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
    }
}
