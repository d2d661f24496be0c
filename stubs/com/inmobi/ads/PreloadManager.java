// Stand-in for the InMobi SDK: a load in two steps. preload() fetches the ad
// and reports its bid; load() then delivers the fetched ad, or fetches and delivers at once.
package com.inmobi.ads;

public final class PreloadManager {
    interface Unit {
        void fetched(AdMetaInfo info);

        void fetchFailed(InMobiAdRequestStatus status);

        void loaded(AdMetaInfo info);

        void loadFailed(InMobiAdRequestStatus status);
    }

    private final long placementId;
    private final Unit unit;
    private AdMetaInfo fetched;

    PreloadManager(long placementId, Unit unit) {
        this.placementId = placementId;
        this.unit = unit;
    }

    public void preload() {
        fetched = null;
        AdServer.request(placementId, new AdServer.Answer() {
            public void onAd(AdMetaInfo info) {
                fetched = info;
                unit.fetched(info);
            }

            public void onError(InMobiAdRequestStatus status) {
                unit.fetchFailed(status);
            }
        });
    }

    public void load() {
        AdMetaInfo info = fetched;
        fetched = null;
        if (info != null) {
            AdServer.post(() -> unit.loaded(info));
            return;
        }
        AdServer.request(placementId, new AdServer.Answer() {
            public void onAd(AdMetaInfo info) {
                unit.loaded(info);
            }

            public void onError(InMobiAdRequestStatus status) {
                unit.loadFailed(status);
            }
        });
    }
}
