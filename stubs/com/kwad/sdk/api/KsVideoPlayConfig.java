// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): how a full-screen or interstitial ad's video plays
// (the plain ads carry no video, so the sound setting goes unused).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
