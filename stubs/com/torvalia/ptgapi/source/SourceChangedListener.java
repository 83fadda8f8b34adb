package com.torvalia.ptgapi.source;

import com.torvalia.adsdk.lib.model.AdObject;

import java.util.List;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): told the pool's ads after each change.
 */
public interface SourceChangedListener {
    void onSourceChanged(List<AdObject> source);
}
