// Stand-in for Universal Image Loader's ImageSizeUtils, as renamed and inlined into StoryAdapter:
// the largest bitmap size it decodes to.
package app.imageloader.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageSizeUtils {
    public static final ImageSize maxImageSize = new ImageSize(2048, 2048);
}
