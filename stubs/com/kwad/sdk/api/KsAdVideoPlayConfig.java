// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): how a native video plays.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
