/*
 * Grid adapter over SongItem entries that shows each item's image, numbered short title and like
 * state. The constructor creates the shared ImageLoader singleton and builds a configuration for
 * it, filling in executors, disk and memory caches, downloader, decoder and default display
 * options; only the first configuration applied to the loader takes effect. getView recycles item
 * views through a ViewHolder tag, then resolves a target size for the item's drawable, displays it
 * from the memory cache on a hit and otherwise hands a load task to the loader's engine. Item
 * views get a position-dependent entry animation on newer platform versions.
 */
package app.stories;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.velvazo.skazka.littlekids.R;
import com.velvazo.skazka.littlekids.StartActivity;
import com.vungle.warren.utility.SdkHelpers;

import app.common.SharedInstance;
import app.imageloader.DisplayImageOptions;
import app.imageloader.DisplayTask;
import app.imageloader.ImageLoader;
import app.imageloader.ImageLoaderConfiguration;
import app.imageloader.ImageLoaderEngine;
import app.imageloader.LoadAndDisplayImageTask;
import app.imageloader.LoadAndDisplayRunnable;
import app.imageloader.aware.ImageViewAware;
import app.imageloader.utils.ImageSizeUtils;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class StoryAdapter extends BaseAdapter {
    /**
     * Static, so all adapters share the loader singleton through this field; each constructor call
     * reassigns it to ImageLoader.instance.
     */
    public static ImageLoader imageLoader;
    public LayoutInflater inflater;
    public ArrayList<SongItem> songs;

    public StoryAdapter(Activity activity, ArrayList<SongItem> items) {
        this.songs = items;
        // Creates the process-wide loader when absent, checking again under the class lock so a
        // constructor that lost the race reuses the other's instance.
        if (ImageLoader.instance == null) {
            synchronized (ImageLoader.class) {
                if (ImageLoader.instance == null) {
                    ImageLoader.instance = new ImageLoader();
                }
            }
        }
        imageLoader = ImageLoader.instance;
        // Each constructor builds a full configuration from a fresh builder, but the synchronized
        // block below applies it only if the loader has none yet.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(activity);
        // An empty builder slot gets a FIFO executor from the library factory; a slot already
        // filled is marked custom instead.
        if (builder.taskExecutor == null) {
            builder.taskExecutor = DefaultConfigurationFactory.createExecutor(3, 3, QueueProcessingType.FIFO);
        } else {
            builder.customExecutor = true;
        }
        // Tasks for images already cached get their own executor, chosen by the same rule.
        if (builder.taskExecutorForCachedImages == null) {
            builder.taskExecutorForCachedImages = DefaultConfigurationFactory.createExecutor(3, 3, QueueProcessingType.FIFO);
        } else {
            builder.customExecutorForCachedImages = true;
        }
        // The disk cache keeps files in the directory looked up with true, uses the uil-images
        // folder under the directory looked up with false as its reserve, and names files through
        // the AdHelper generator.
        if (builder.diskCache == null) {
            if (builder.diskCacheFileNameGenerator == null) {
                builder.diskCacheFileNameGenerator = new AdHelper();
            }
            Context context = builder.context;
            AdHelper fileNameGenerator = builder.diskCacheFileNameGenerator;
            File cacheDir = AdHelper.getCacheDirectory(context, false);
            File imageCacheDir = new File(cacheDir, "uil-images");
            // Falls back to the cache directory itself when the subfolder can't be created
            if (!imageCacheDir.exists() && !imageCacheDir.mkdir()) {
                imageCacheDir = cacheDir;
            }
            File preferredCacheDir = AdHelper.getCacheDirectory(context, true);
            builder.diskCache = new UnlimitedDiskCache(preferredCacheDir, imageCacheDir, fileNameGenerator::generate);
        }
        if (builder.memoryCache == null) {
            Context context = builder.context;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // Apps with android:largeHeap get the large memory class
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                memoryClass = activityManager.getLargeMemoryClass();
            }
            // One eighth of the heap class in bytes: a 256 MB class gives 256 * 1048576 / 8 =
            // 33554432 bytes, 32 MB. The int product stays in range for classes below 2048 MB.
            builder.memoryCache = new LruMemoryCache(memoryClass * 1048576 / 8);
        }
        // Remaining defaults: a downloader bound to the builder's context, a decoder, and display
        // options from an empty options builder; getView uses these default options for every
        // item.
        if (builder.downloader == null) {
            Context context = builder.context;
            builder.downloader = new BaseImageDownloader(context);
        }
        if (builder.decoder == null) {
            builder.decoder = new BaseImageDecoder(false);
        }
        if (builder.defaultDisplayImageOptions == null) {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            builder.defaultDisplayImageOptions = new DisplayImageOptions(optionsBuilder);
        }
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration(builder);
        // Locking the loader makes setting engine and configuration one step for threads taking
        // the same lock; the first configuration wins and later ones only log a message.
        synchronized (imageLoader) {
            if (imageLoader.configuration == null) {
                SdkHelpers.imageLoaderDebug("Initialize ImageLoader with configuration");
                imageLoader.engine = new ImageLoaderEngine(imageLoaderConfiguration);
                imageLoader.configuration = imageLoaderConfiguration;
            } else {
                SdkHelpers.imageLoaderLog(5, null, "Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
            }
        }
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getCount() {
        return this.songs.size();
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int position) {
        // The position doubles as the item id, so an id follows the slot, not the song.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        // A new view gets a ViewHolder stored as its tag; a recycled view returns its holder from
        // the tag, so child lookups and animation loading happen once per view.
        if (convertView == null) {
            // Inflated without a parent, so the parent supplies no layout params at inflate time.
            View newView = this.inflater.inflate(R.layout.grid_item, (ViewGroup) null);
            ViewHolder newHolder = new ViewHolder(newView);
            newView.setTag(newHolder);
            viewHolder = newHolder;
            itemView = newView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // The placeholder is set first so a recycled view does not keep showing the previous
        // item's picture while the new one loads.
        viewHolder.songImage.setImageResource(R.drawable.no_img);
        String uri = "drawable://" + this.songs.get(position).imageResId;
        ImageView imageView = viewHolder.songImage;
        ImageViewAware imageViewAware = new ImageViewAware(imageView);
        ImageLoaderConfiguration imageLoaderConfiguration = imageLoader.configuration;
        // getView fails fast if no configuration has been applied to the shared loader.
        if (imageLoaderConfiguration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        SharedInstance sharedInstance = imageLoader.sharedInstance;
        DisplayImageOptions displayImageOptions = imageLoaderConfiguration.defaultDisplayImageOptions;
        if (TextUtils.isEmpty(uri)) {
            imageLoader.engine.cacheKeys.remove(Integer.valueOf(imageViewAware.getId()));
            Drawable drawableOnEmpty = displayImageOptions.drawableOnEmpty;
            if (drawableOnEmpty != null || displayImageOptions.imageResOnEmpty != 0) {
                Resources resources = imageLoader.configuration.resources;
                int imageResOnEmpty = displayImageOptions.imageResOnEmpty;
                imageViewAware.setImageDrawable(imageResOnEmpty != 0 ? resources.getDrawable(imageResOnEmpty) : drawableOnEmpty);
            } else {
                imageViewAware.setImageDrawable(null);
            }
        } else {
            // Target size: the view's size, else its max size, else the screen size
            DisplayMetrics displayMetrics = imageLoader.configuration.resources.getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            ImageSize maxImageSize = ImageSizeUtils.maxImageSize;
            // Without a live view the width starts at 0 and goes on to the fallbacks.
            View widthView = imageViewAware.imageViewRef.get();
            int width;
            if (widthView != null) {
                ViewGroup.LayoutParams layoutParams = widthView.getLayoutParams();
                // The measured width is used only when actual size is checked
                // and the view does not wrap its content. Otherwise the layout width is used, and
                // a non-positive value there falls through to the max width.
                if (imageViewAware.checkActualViewSize && layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = widthView.getWidth();
                } else {
                    width = 0;
                }
                // MATCH_PARENT and WRAP_CONTENT are negative, so a view sized either way reaches
                // the max width unless a measured width was taken.
                if (width <= 0 && layoutParams != null) {
                    width = layoutParams.width;
                }
            } else {
                width = 0;
            }
            // The max width is read through ImageViewAware.getMaxFieldValue from the ImageView's
            // mMaxWidth field.
            if (width <= 0) {
                ImageView maxWidthView = (ImageView) imageViewAware.imageViewRef.get();
                if (maxWidthView != null) {
                    width = ImageViewAware.getMaxFieldValue(maxWidthView, "mMaxWidth");
                }
            }
            // Only a positive candidate replaces the screen width: a view 300 pixels wide on a
            // 1080-pixel screen gives 300, while a view with no positive width or max width keeps
            // 1080.
            if (width > 0) {
                widthPixels = width;
            }
            // Height is resolved by the same steps as width: measured height, layout height, the
            // mMaxHeight field, then the screen height.
            View heightView = imageViewAware.imageViewRef.get();
            int height;
            if (heightView != null) {
                ViewGroup.LayoutParams layoutParams = heightView.getLayoutParams();
                if (imageViewAware.checkActualViewSize && layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = heightView.getHeight();
                } else {
                    height = 0;
                }
                if (height <= 0 && layoutParams != null) {
                    height = layoutParams.height;
                }
            } else {
                height = 0;
            }
            if (height <= 0) {
                ImageView maxHeightView = (ImageView) imageViewAware.imageViewRef.get();
                if (maxHeightView != null) {
                    height = ImageViewAware.getMaxFieldValue(maxHeightView, "mMaxHeight");
                }
            }
            if (height > 0) {
                heightPixels = height;
            }
            ImageSize imageSize = new ImageSize(widthPixels, heightPixels);
            String memoryCacheKey = new StringBuilder(uri).append("_").append(widthPixels).append("x").append(heightPixels).toString();
            // Records, under the view's id, the key this view now expects; for a recycled view
            // this replaces the key of its earlier item.
            imageLoader.engine.cacheKeys.put(imageViewAware.getId(), memoryCacheKey);
            Bitmap bitmap = imageLoader.configuration.memoryCache.get(memoryCacheKey);
            // A bitmap found but already recycled is treated as a miss and loaded again.
            if (bitmap != null && !bitmap.isRecycled()) {
                SdkHelpers.imageLoaderDebug("Load image from memory cache [%s]", memoryCacheKey);
                // A cache hit is displayed at once on the calling thread, with no task and no
                // loading placeholder.
                SharedInstance.displayBitmap(bitmap, imageViewAware);
            } else {
                // On a miss, the loading image comes from the resource id if set, else from the
                // drawable; with neither, the view is cleared only if the options ask for a reset.
                Drawable drawableOnLoading = displayImageOptions.drawableOnLoading;
                if (drawableOnLoading != null || displayImageOptions.imageResOnLoading != 0) {
                    Resources resources = imageLoader.configuration.resources;
                    int imageResOnLoading = displayImageOptions.imageResOnLoading;
                    imageViewAware.setImageDrawable(imageResOnLoading != 0 ? resources.getDrawable(imageResOnLoading) : drawableOnLoading);
                } else if (displayImageOptions.resetViewBeforeLoading) {
                    imageViewAware.setImageDrawable(null);
                }
                ImageLoaderEngine imageLoaderEngine = imageLoader.engine;
                // Tasks for the same URI receive the same lock object; the first request for a URI
                // creates and stores it.
                ReentrantLock reentrantLock = imageLoaderEngine.urlLocks.get(uri);
                if (reentrantLock == null) {
                    reentrantLock = new ReentrantLock();
                    imageLoaderEngine.urlLocks.put(uri, reentrantLock);
                }
                LoadAndDisplayImageTask loadAndDisplayImageTask = new LoadAndDisplayImageTask(uri, imageViewAware, imageSize, memoryCacheKey, displayImageOptions, sharedInstance, reentrantLock);
                Handler handler = displayImageOptions.handler;
                // Async loads post back to the caller's thread; a main-thread caller without a handler gets a new one
                Handler callbackHandler = !displayImageOptions.isSyncLoading
                        ? handler == null && Looper.myLooper() == Looper.getMainLooper() ? new Handler() : handler
                        : null;
                // The runnable pairs the task with the engine and the callback handler, which is
                // null for synchronous loads.
                LoadAndDisplayRunnable loadAndDisplayRunnable = new LoadAndDisplayRunnable(imageLoaderEngine, loadAndDisplayImageTask, callbackHandler);
                // Synchronous loading runs on the calling thread, so getView waits until it ends;
                // otherwise the engine's task distributor queues a DisplayTask.
                if (displayImageOptions.isSyncLoading) {
                    loadAndDisplayRunnable.run();
                } else {
                    imageLoaderEngine.taskDistributor.execute(new DisplayTask(imageLoaderEngine, loadAndDisplayRunnable));
                }
            }
        }
        // Title and heart are set on every call because a recycled view still shows its previous
        // item's values.
        viewHolder.titleView.setText(this.songs.get(position).shortTitle);
        viewHolder.likeButton.setImageResource(this.songs.get(position).liked ? R.drawable.hart_on : R.drawable.hart_off);
        // On versions above 25, positions 2, 5, 8 and so on use rightAnimation, positions 0, 3, 6
        // use leftAnimation, and positions 1, 4, 7 use startAnimation.
        if (StartActivity.sdkVersion > 25) {
            if ((position + 1) % 3 == 0) {
                itemView.startAnimation(viewHolder.rightAnimation);
            } else if (position % 3 == 0) {
                itemView.startAnimation(viewHolder.leftAnimation);
            } else {
                itemView.startAnimation(viewHolder.startAnimation);
            }
        }
        // Set on every call, after the animation starts; the listener ignores all events, so this
        // only replaces any earlier listener on that animation.
        viewHolder.startAnimation.setAnimationListener(new EmptyAnimationListener());
        return itemView;
    }

    /**
     * Holds one item view's children and its three animations; getView keeps it as the view's tag
     * so recycled views reuse it.
     */
    public final class ViewHolder {
        public ImageView songImage;
        public ImageView likeButton;
        public Animation startAnimation;
        public TextView titleView;
        public Animation leftAnimation;
        public Animation rightAnimation;

        public ViewHolder(View view) {
            this.songImage = (ImageView) view.findViewById(R.id.songImg);
            this.likeButton = (ImageView) view.findViewById(R.id.likeSong);
            this.titleView = (TextView) view.findViewById(R.id.songName);
            // Each holder loads its own Animation objects, so item views animating at the same
            // time do not share one animation's state.
            this.startAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.start_play);
            this.leftAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.from_left);
            this.rightAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.from_rigth);
        }
    }
}
