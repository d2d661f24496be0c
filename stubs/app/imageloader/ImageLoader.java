// Stand-in for Universal Image Loader's ImageLoader, as renamed and inlined into StoryAdapter: the
// singleton holding the configuration, the engine and the default listener.
package app.imageloader;

import app.common.SharedInstance;

public class ImageLoader {
    public static volatile ImageLoader instance;

    public ImageLoaderConfiguration configuration;
    public ImageLoaderEngine engine;
    public final SharedInstance sharedInstance = new SharedInstance();
}
