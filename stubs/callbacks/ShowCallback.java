// Stand-in for the SuperAwesome SDK (not on Maven Central): the video player's "shown" callback of a record.
package callbacks;

import model.AdRecord;
import request.AdRequest;

public final class ShowCallback {
    public final AdRecord record;

    public ShowCallback(AdRecord record, AdRequest request) {
        this.record = record;
    }
}
