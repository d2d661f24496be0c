// Stand-in for Universal Image Loader's UnlimitedDiskCache, as renamed and inlined into StoryAdapter;
// it is that class, naming files with AdHelper (the inlined file-name generator).
package app.imageloader.disc;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

import app.util.AdHelper;

public class FileDiskCache extends UnlimitedDiskCache {
    public FileDiskCache(File cacheDir, File reserveCacheDir, AdHelper fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator::generate);
    }
}
