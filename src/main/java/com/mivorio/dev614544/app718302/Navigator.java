/*
 * Launch point for screens: it passes the intent unchanged to the activity's startActivity().
 */
package com.mivorio.dev614544.app718302;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator
{
    public static void startActivity(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
