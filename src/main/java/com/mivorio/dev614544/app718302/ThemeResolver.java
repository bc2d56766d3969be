/*
 * Returns the theme resource from the application's manifest entry, which is the same for any
 * context of the app.
 */
package com.mivorio.dev614544.app718302;

import android.content.Context;

/**
 * Tells which theme the app's activities run with.
 */
public final class ThemeResolver
{
    public static int resolveTheme(Context context)
    {
        return context.getApplicationInfo().theme;
    }
}
