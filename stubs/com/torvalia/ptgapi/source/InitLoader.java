package com.torvalia.ptgapi.source;

import com.torvalia.adsdk.lib.model.AdObject;

import java.util.List;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): gives an ad pool its first ads.
 */
public interface InitLoader {
    List<AdObject> onInit();
}
