// Stand-in for Universal Image Loader's BaseImageDecoder, as renamed and inlined into StoryAdapter;
// it is that class, with its logging off.
package app.imageloader.decode;

public class BaseImageDecoder extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {
    public BaseImageDecoder() {
        super(false);
    }
}
