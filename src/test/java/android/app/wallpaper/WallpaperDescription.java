// Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
// its method signatures, so without it no WallpaperManager call can run on SDK 35. Nothing uses it.
package android.app.wallpaper;

/**
 * Kept empty, because only the class name has to resolve on the test class path.
 */
public final class WallpaperDescription
{
}
