/*
 * Sets a late-arriving drawable on its view only if the view's tag still equals the path; a null
 * tag never matches. On a match the tag is cleared, so the view no longer counts as waiting.
 */
package com.mivorio.dev614544.app718302;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for the drawable of an asset. The view's tag holds the path it waits for; a
 * recycled view may wait for another photo by the time this one arrives.
 */
public class ThumbnailRequest
{
    private final ImageView view;
    private final String path;

    public ThumbnailRequest(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable)
    {
        if (path.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
