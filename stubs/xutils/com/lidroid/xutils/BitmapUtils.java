// Replacement of xUtils 2 for this project: loads images (http(s) URL or file path) off the main thread into views.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The uri each container was last asked to show, so a late load does not overwrite a newer one. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    /**
     * The only cache is this in-memory one, holding one bitmap per uri up to an eighth of the heap
     * counted in bytes; unlike xUtils, which also keeps a disk cache, no loaded image outlives the
     * process.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    /**
     * Clears the memory cache only, since this stub keeps no disk cache for xUtils' clearCache to
     * empty as well.
     */
    public void clearCache() {
        cache.evictAll();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    /**
     * Shows the loading image, then loads the image on a background thread and hands it to the callback (or puts it
     * into the container) on the main thread; on failure the callback's onLoadFailed gets the failed image.
     */
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig displayConfig = config != null ? config : new BitmapDisplayConfig();
        final BitmapLoadCallBack<T> loadCallBack = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        pending.put(container, uri);
        Bitmap cached = uri == null ? null : cache.get(uri);
        if (cached != null) {
            loadCallBack.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        Drawable loading = displayConfig.getLoadingDrawable() != null ? displayConfig.getLoadingDrawable()
                : drawable(loadingImage);
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(loading);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) {
                    cache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uriEquals(uri, pending.get(container))) {
                            return;
                        }
                        pending.remove(container);
                        if (bitmap != null) {
                            loadCallBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
                        } else {
                            Drawable failed = displayConfig.getLoadFailedDrawable() != null
                                    ? displayConfig.getLoadFailedDrawable() : drawable(loadFailedImage);
                            loadCallBack.onLoadFailed(container, uri, failed);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        // The image is decoded at its full size with only the bitmap config applied, whereas
        // xUtils scales it down to a maximum size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                try (InputStream in = new URL(uri).openStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
            return BitmapFactory.decodeFile(uri, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : context.getResources().getDrawable(resId, context.getTheme());
    }

    private static boolean uriEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
