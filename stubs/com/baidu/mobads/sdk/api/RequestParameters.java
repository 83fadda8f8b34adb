// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the options of a load.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        private final java.util.Map<String, String> extras = new java.util.HashMap<>();

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            extras.put("downloadAppConfirmPolicy", String.valueOf(policy));
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
