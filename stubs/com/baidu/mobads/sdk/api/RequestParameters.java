// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the options of a load.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
