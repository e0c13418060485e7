package android.app.wallpaper;

/**
 * Test-only stand-in for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in
 * its methods, so without it WallpaperManager can't load under sdk=35 (NoClassDefFoundError).
 */
public final class WallpaperDescription {
}
