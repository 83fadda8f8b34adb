/*
 * Lets an adapter hand over its creative as an AdMaterialData, which holds the advertiser id, a
 * version string and the data text and is built only through its two factories.
 */
package com.yd.saas.base.interfaces;

/**
 * An adapter whose creative is collected (sent to the tracker's creative_collect).
 */
public interface AdMaterial {

    AdMaterialData getAdMaterialData();

    class AdMaterialData {
        private final int advId;
        private final String advVer;
        private final String data;

        private AdMaterialData(int advId, String advVer, String data) {
            this.advId = advId;
            this.advVer = advVer;
            this.data = data;
        }

        public static AdMaterialData create(int advId, String advVer, String data) {
            return new AdMaterialData(advId, advVer, data);
        }

        /**
         * Keeps the advertiser id but sets version and data to empty strings, so getAdvVer and
         * getData return empty text, not null.
         */
        public static AdMaterialData createEmpty(int advId) {
            return new AdMaterialData(advId, "", "");
        }

        public String getData() {
            return data;
        }

        public String getAdvVer() {
            return advVer;
        }
    }
}
