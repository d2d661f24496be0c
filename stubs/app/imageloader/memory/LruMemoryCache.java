// Stand-in for Universal Image Loader's LruMemoryCache, as renamed and inlined into StoryAdapter; it
// is that class.
package app.imageloader.memory;

public class LruMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache {
    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
