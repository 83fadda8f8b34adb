// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): sends an ad request.
package com.qumeng.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
