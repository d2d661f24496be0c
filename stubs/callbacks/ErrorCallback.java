// Stand-in for the SuperAwesome SDK (not on Maven Central): the video player's error callback of a record.
package callbacks;

import model.AdRecord;

public final class ErrorCallback {
    public final AdRecord record;

    public ErrorCallback(AdRecord record) {
        this.record = record;
    }
}
