package com.torvalia.ptgapi.source;

import com.torvalia.adsdk.lib.model.AdObject;

import java.util.List;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the ad pool's interface, as BaseAdPool
 * implements it.
 */
public interface AdPool {
    void init(InitLoader loader);

    void put(AdObject value);

    AdObject pop();

    AdObject peek();

    List<AdObject> all();

    boolean isEmpty();

    void addSourceChangedListener(SourceChangedListener listener);

    void removeSourceChangedListener(SourceChangedListener listener);
}
