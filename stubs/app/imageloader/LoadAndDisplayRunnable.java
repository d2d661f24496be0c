// Stand-in for Universal Image Loader's LoadAndDisplayImageTask, as renamed and inlined into
// StoryAdapter: decodes the image with the configured downloader and decoder, keeps it in the
// memory cache, and shows it unless the view has moved on to another image meanwhile.
package app.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

import app.common.SharedInstance;

public class LoadAndDisplayRunnable implements Runnable {
    public final ImageLoaderEngine engine;
    public final LoadAndDisplayImageTask info;
    public final Handler handler;

    public LoadAndDisplayRunnable(ImageLoaderEngine engine, LoadAndDisplayImageTask info, Handler handler) {
        this.engine = engine;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        ImageLoaderConfiguration config = engine.configuration;
        Bitmap bitmap;
        info.loadFromUriLock.lock();
        try {
            bitmap = config.memoryCache.get(info.memoryCacheKey);
            if (bitmap == null || bitmap.isRecycled()) {
                ImageView view = (ImageView) info.imageAware.getWrappedView();
                ViewScaleType scaleType = view != null ? ViewScaleType.fromImageView(view) : ViewScaleType.CROP;
                bitmap = config.decoder.decode(new ImageDecodingInfo(info.memoryCacheKey, info.uri, info.uri,
                        info.targetSize, scaleType, config.downloader,
                        com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple()));
                if (bitmap == null) {
                    return;
                }
                config.memoryCache.put(info.memoryCacheKey, bitmap);
            }
        } catch (IOException e) {
            // Unlike Universal Image Loader, which tells its listener of a failed load, a failing
            // or null decode just returns here.
            return;
        } finally {
            info.loadFromUriLock.unlock();
        }
        final Bitmap loaded = bitmap;
        Runnable display = new Runnable() {
            @Override
            public void run() {
                if (info.memoryCacheKey.equals(engine.cacheKeys.get(info.imageAware.getId()))) {
                    SharedInstance.displayBitmap(loaded, info.imageAware);
                }
            }
        };
        // A null handler runs the display inline here; the library hands it to the engine instead.
        if (handler == null) {
            display.run();
        } else {
            handler.post(display);
        }
    }
}
