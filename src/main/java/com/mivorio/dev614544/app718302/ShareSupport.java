/*
 * Fixed answers for sharing: the chooser is never forced and no fallback handles a missing
 * activity. handleMissingActivity() only shows a long failure toast.
 */
package com.mivorio.dev614544.app718302;

import android.app.Activity;
import android.widget.Toast;

/**
 * How sharing and "set as" behave: the chooser isn't forced, and when no app takes the "set as"
 * chooser there is no other handler, so the screens set the wallpaper from the asset.
 */
public final class ShareSupport
{
    public static boolean isChooserForced()
    {
        return false;
    }

    public static boolean canHandleMissingActivity()
    {
        return false;
    }

    public static void handleMissingActivity(Activity activity)
    {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
