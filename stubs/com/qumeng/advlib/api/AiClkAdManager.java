// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the SDK entry. Until init has run it makes no
// ad requests (createAdRequest answers null); after it, each request loads plain ads (PlainAdRequest).
package com.qumeng.advlib.api;

import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.PlainAdRequest;
import com.qumeng.advlib.core.QMConfig;

public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();
    private QMConfig config;

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public void init(QMConfig config) {
        this.config = config;
    }

    public IMultiAdRequest createAdRequest() {
        return config != null ? new PlainAdRequest() : null;
    }
}
