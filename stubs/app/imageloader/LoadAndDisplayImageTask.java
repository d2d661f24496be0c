// Stand-in for Universal Image Loader's ImageLoadingInfo, as renamed and inlined into StoryAdapter:
// what one load needs.
package app.imageloader;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.concurrent.locks.ReentrantLock;

import app.common.SharedInstance;
import app.imageloader.aware.ImageViewAware;

/**
 * Unlike Universal Image Loader's loading info, this stub carries no progress listener.
 */
public class LoadAndDisplayImageTask {
    public final String uri;
    public final ImageViewAware imageAware;
    public final ImageSize targetSize;
    public final String memoryCacheKey;
    public final DisplayImageOptions options;
    public final SharedInstance listener;
    public final ReentrantLock loadFromUriLock;

    public LoadAndDisplayImageTask(String uri, ImageViewAware imageAware, ImageSize targetSize, String memoryCacheKey,
            DisplayImageOptions options, SharedInstance listener, ReentrantLock loadFromUriLock) {
        this.uri = uri;
        this.imageAware = imageAware;
        this.targetSize = targetSize;
        this.memoryCacheKey = memoryCacheKey;
        this.options = options;
        this.listener = listener;
        this.loadFromUriLock = loadFromUriLock;
    }
}
