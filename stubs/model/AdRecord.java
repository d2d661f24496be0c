// Stand-in for the SuperAwesome SDK (not on Maven Central): a loaded ad. The stand-in's records are placeholders;
// a video one is "managed" (played as html by SAManagedAdActivity).
package model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRecord implements Serializable {
    public final int placementId;
    public final AdCreative creative = new AdCreative();
    public boolean managed;
    public boolean testMode;

    public AdRecord(int placementId, AdFormat format) {
        this.placementId = placementId;
        creative.id = placementId + 1;
        creative.format = format;
        creative.details.html = "<p>SuperAwesome</p>";
        managed = format == AdFormat.video;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("placementId", placementId).put("creativeId", creative.id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
