package com.yd.saas.base.custom.nativead;

import com.yd.saas.common.pojo.YdNativePojo;

/**
 * One ad of an app's custom native network; it reports its show and click by its index through
 * the adapter's CustomNativeEventListener.
 */
public class CustomNativeData extends YdNativePojo {

    public interface CustomNativeEventListener {
        void onNativeAdShow(int index);

        void onNativeAdClicked(int index);
    }
}
