/*
 * A loader whose ad type is fixed when it is built, not derived from its class, and which creates
 * adapters through that type's generator. A bid result that is already an adapter receives the
 * bid's source and is loaded directly; any other result falls back to a normal requestAd with the
 * source.
 */
package com.yd.saas.base.manager.loader;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.manager.api.ManagerLoader;
import com.yd.saas.base.type.AdType;
import com.yd.saas.common.saas.bean.AdSource;

public class BuilderAdLoader<T extends AdapterAPI> extends BaseLoader<T> {

    private final AdType mAdType;

    public BuilderAdLoader(AdType type, ManagerLoader<T> loader) {
        super(loader);
        this.mAdType = type;
    }

    @Override
    protected AdType getAdType() {
        return mAdType;
    }

    protected void handleSDKBidAd(AdSource adSource, Object obj) {
        if (obj instanceof AdapterAPI) {
            ((AdapterAPI) obj).setAdSource(adSource);
            loadAdapter((AdapterAPI) obj);
        } else {
            requestAd(adSource);
        }
    }

    @Override
    public void requestAd(AdSource adSource) {
        // A null source is ignored, and without a context nothing is created.
        if (adSource == null) return;
        mLoader.getContextOpt().ifPresent(context -> {
            try {
                // Creation errors, including a failed cast, are printed and the request is
                // dropped.
                final AdapterAPI adapter = (AdapterAPI) mAdType.getAdapterGenerator().loadAdapter(adSource.adv_id, adSource.customClassName);
                loadAdapter(adapter.setAdSource(adSource));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
