/*
 * Groups two single-method callbacks that hand native ads to the app as a list: draw videos once
 * loaded, native ads once displayed.
 */
package com.yd.saas.base.base.listener;

import com.yd.saas.common.pojo.YdNativePojo;

import java.util.List;

public interface InnerNativeLoaded {

    interface DrawVideoLoaded {
        void onAdViewLoaded(List<YdNativePojo> list);
    }

    interface NativeDisplay {
        void onAdDisplay(List<YdNativePojo> list);
    }
}
