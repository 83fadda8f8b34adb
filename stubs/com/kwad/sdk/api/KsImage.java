// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): an ad image.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    boolean isValid();
}
