/*
 * Answers the grid's layout questions: column fitting is always on, and the width is the display's
 * current width in pixels.
 */
package com.mivorio.dev614544.app718302;

import android.content.Context;

/**
 * Facts about the screen that the grid fits its columns to.
 */
public final class DisplayUtils
{
    /** Column fitting is on in this app. */
    public static boolean shouldFitColumns(Context context)
    {
        return true;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
