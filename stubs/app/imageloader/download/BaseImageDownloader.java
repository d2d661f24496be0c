// Stand-in for Universal Image Loader's BaseImageDownloader, as renamed and inlined into
// StoryAdapter; it is that class, which reads "drawable://<id>" from the resources.
package app.imageloader.download;

import android.content.Context;

public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public BaseImageDownloader(Context context) {
        super(context);
    }
}
