package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the
 * SDK 35 android-all lacks; without it WallpaperManager cannot load under SDK 35.
 */
public final class WallpaperDescription {
}
