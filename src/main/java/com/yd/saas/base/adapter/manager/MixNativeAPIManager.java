package com.yd.saas.base.adapter.manager;

import com.yd.saas.base.adapter.MixNativeHandler;

/**
 * Creates mixed-native handlers; the networks list theirs in
 * META-INF/services/com.yd.saas.base.adapter.MixNativeHandler.
 */
public class MixNativeAPIManager<T> extends APIManager<T> {

    public MixNativeAPIManager(Class<T> rootApi) {
        super(rootApi);
    }

    @Override
    protected Class<?> registerClass() {
        return MixNativeHandler.class;
    }
}
