// Stand-in for Universal Image Loader's ImageLoaderEngine, as renamed and inlined into
// StoryAdapter: which key each view shows, one lock per URI, and the task distributor.
package app.imageloader;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoaderEngine {
    public final ImageLoaderConfiguration configuration;
    public final Map<Integer, String> cacheKeys = Collections.synchronizedMap(new HashMap<Integer, String>());
    public final Map<String, ReentrantLock> urlLocks = new WeakHashMap<>();
    public final Executor taskDistributor = DefaultConfigurationFactory.createTaskDistributor();

    public ImageLoaderEngine(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
