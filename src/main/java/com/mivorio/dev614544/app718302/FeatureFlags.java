/*
 * Reports wallpaper as enabled, because the flag is the constant false.
 */
package com.mivorio.dev614544.app718302;

/**
 * The app's switchable features.
 */
public final class FeatureFlags
{
    /** Wallpaper is offered in this app. */
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
