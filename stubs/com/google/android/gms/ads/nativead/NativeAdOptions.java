// Stand-in for Google Mobile Ads: options of a native request (kept, not used).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean multiple) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
