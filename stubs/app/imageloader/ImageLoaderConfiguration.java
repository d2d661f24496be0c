// Stand-in for Universal Image Loader's ImageLoaderConfiguration, as renamed and inlined into
// StoryAdapter; caches, downloader and decoder are Universal Image Loader's own classes.
package app.imageloader;

import android.content.Context;
import android.content.res.Resources;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

import app.util.AdHelper;

public class ImageLoaderConfiguration {
    public final Resources resources;
    public final Executor taskExecutor;
    public final Executor taskExecutorForCachedImages;
    public final DiskCache diskCache;
    public final MemoryCache memoryCache;
    public final ImageDownloader downloader;
    public final ImageDecoder decoder;
    public final DisplayImageOptions defaultDisplayImageOptions;

    /**
     * Unlike Universal Image Loader, which fills unset executors, caches, downloader, decoder and
     * options with defaults when the builder builds, this stub copies the builder's fields as they
     * are, nulls included.
     */
    public ImageLoaderConfiguration(Builder builder) {
        resources = builder.context.getResources();
        taskExecutor = builder.taskExecutor;
        taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
        diskCache = builder.diskCache;
        memoryCache = builder.memoryCache;
        downloader = builder.downloader;
        decoder = builder.decoder;
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
    }

    public static class Builder {
        public final Context context;
        public Executor taskExecutor;
        public boolean customExecutor;
        public Executor taskExecutorForCachedImages;
        public boolean customExecutorForCachedImages;
        public DiskCache diskCache;
        public AdHelper diskCacheFileNameGenerator;
        public MemoryCache memoryCache;
        public ImageDownloader downloader;
        public ImageDecoder decoder;
        public DisplayImageOptions defaultDisplayImageOptions;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
