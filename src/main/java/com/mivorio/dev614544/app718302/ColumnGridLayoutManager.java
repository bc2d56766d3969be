/*
 * A GridLayoutManager that may raise its span count so columns on the attached RecyclerView stay
 * close to the width they would have on the full screen. requestedSpanCount holds the caller's
 * value from setSpanCount, and every recomputation starts from it. On attach the count is
 * recomputed at once, or, if the view has no width yet, after its next global layout through a
 * listener that removes itself. Both recomputation paths call super.setSpanCount so
 * requestedSpanCount is not overwritten.
 */
package com.mivorio.dev614544.app718302;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager{
    /**
     * Held weakly so the manager does not keep the view alive; reset to an empty reference on
     * detach so computeSpanCount falls back to the requested count.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int requestedSpanCount;

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // Removes itself first so each registration runs only once. Before Jelly Bean only the
            // older removal method exists.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Calls the superclass directly so requestedSpanCount stays the caller's value.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount){
        super(context, spanCount);
    }

    protected final int computeSpanCount(int spanCount)
    {
        RecyclerView rv = recyclerRef.get();
        if(rv == null)
            return spanCount;

        // A width of 0 means the view has not been laid out yet, so the requested count is used
        // for now and the listener recomputes after layout.
        if(rv.getWidth() == 0)
        {
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(rv));
            return spanCount;
        }

        Context context = rv.getContext();
        if(DisplayUtils.shouldFitColumns(context))
        {
            int nBestOffset = 0;
            int nBestDiff = Integer.MAX_VALUE;
            int nLastDiff = Integer.MAX_VALUE;
            int nWidth = rv.getWidth();
            int nScreenWidth = DisplayUtils.getScreenWidth(context);
            // Target column width. Example: screen 1080, requested 3 gives 360; a view 1600 wide
            // gives diffs 173, 40, 40, then 94, which breaks the loop, so 4 spans are chosen
            // because a tie keeps the smaller count.
            int nAvgSize = nScreenWidth / spanCount;

            // Try up to 9 span counts starting at the requested one; stop once the difference grows
            for(int nOffset = 0; nOffset < 9; nOffset++)
            {
                int nCurrentDiff = Math.abs(nWidth / (nOffset + spanCount) - nAvgSize);
                if(nCurrentDiff < nBestDiff)
                {
                    nBestOffset = nOffset;
                    nBestDiff = nCurrentDiff;
                }
                else if(nCurrentDiff > nLastDiff)
                    break;
                nLastDiff = nCurrentDiff;
            }
            return spanCount + nBestOffset;
        }
        else
        {
            rv.getWidth();
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        // Recomputes from the stored requested count now that a view is available.
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Later recomputations start from the span count a caller set here, not from a raised one.
        requestedSpanCount = spanCount;
    }
}
