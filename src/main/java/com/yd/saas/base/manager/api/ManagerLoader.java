/*
 * Gives a loader its adapter cache, an optional Android context and a binding step applied to each
 * adapter before use.
 */
package com.yd.saas.base.manager.api;

import android.content.Context;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.cache.AdAdapterCache;
import com.yd.saas.common.util.feature.Optional;

public interface ManagerLoader<S extends AdapterAPI> extends FailedLoader {

    AdAdapterCache<S> getCaches();

    Optional<Context> getContextOpt();

    S bindAdapter(S adapter);
}
