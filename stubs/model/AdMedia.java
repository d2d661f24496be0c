// Stand-in for the SuperAwesome SDK (not on Maven Central): a video creative's media file.
package model;

import java.io.Serializable;

public final class AdMedia implements Serializable {
    public String path;
    public boolean downloaded;
}
