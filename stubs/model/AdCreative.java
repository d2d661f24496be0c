// Stand-in for the SuperAwesome SDK (not on Maven Central): a creative: id, format, padlock, html and media.
package model;

import java.io.Serializable;

public final class AdCreative implements Serializable {
    public int id;
    public AdFormat format;
    public boolean showPadlock;
    public final Details details = new Details();

    public static final class Details implements Serializable {
        public String html;
        public final AdMedia media = new AdMedia();
    }
}
