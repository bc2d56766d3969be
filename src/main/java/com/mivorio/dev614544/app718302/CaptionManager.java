package com.mivorio.dev614544.app718302;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loader and cache, one per application. Assets are decoded in the background
 * by Glide, so GlideConfiguration's options apply, and kept by asset path.
 */
public final class CaptionManager
{
    private static CaptionManager instance;

    private final Context context;
    /**
     * The budget is an eighth of the heap limit in bytes, since sizeOf counts each bitmap's bytes.
     * For example, a 256 MiB limit leaves 32 MiB for bitmaps, and a 160 x 120 ARGB_8888 bitmap
     * costs 76,800 of it.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable)
        {
            return drawable.getBitmap().getByteCount();
        }
    };

    private CaptionManager(Context context)
    {
        this.context = context;
    }

    public static synchronized CaptionManager getInstance(Context context)
    {
        // The first caller's application context is kept, never an activity, so the single
        // instance holds no screen alive.
        if (instance == null)
            instance = new CaptionManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once. Otherwise returns null and hands the
     * drawable to the request on the main thread once it is loaded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequest request)
    {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null)
        {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
                {
                    BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                    cache.put(assetPath, loaded);
                    request.onDrawableLoaded(loaded);
                }
            });
        }
        return drawable;
    }
}
