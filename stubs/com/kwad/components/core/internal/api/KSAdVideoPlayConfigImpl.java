// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): the play settings an app may subclass.
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsAdVideoPlayConfig;

public class KSAdVideoPlayConfigImpl extends KsAdVideoPlayConfig {
    public boolean isVideoSoundEnable() {
        return true;
    }
}
