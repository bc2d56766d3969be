/*
 * A ViewPager with just the two constructors: the plain one and the one layout inflation calls
 * with XML attributes.
 */
package com.mivorio.dev614544.app718302;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager
{
    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
