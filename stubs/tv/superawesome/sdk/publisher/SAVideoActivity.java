// Stand-in for the SuperAwesome SDK (not on Maven Central): plays a downloaded video ad, the intent's "ad" record,
// like the managed one.
package tv.superawesome.sdk.publisher;

import model.AdRecord;
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity;

public class SAVideoActivity extends SAManagedAdActivity {
    @Override
    protected int placementId() {
        return ((AdRecord) getIntent().getSerializableExtra("ad")).placementId;
    }
}
