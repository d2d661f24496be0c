// Stand-in for Universal Image Loader's ImageSize, as renamed and inlined into StoryAdapter.
package app.imageloader.assist;

public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {
    public ImageSize(int width, int height) {
        super(width, height);
    }
}
