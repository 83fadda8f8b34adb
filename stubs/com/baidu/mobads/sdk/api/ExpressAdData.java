// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the data an express ad was built from.
package com.baidu.mobads.sdk.api;

import java.util.List;

public interface ExpressAdData {
    String getIconUrl();

    String getImageUrl();

    String getTitle();

    String getDesc();

    List<String> getMultiPicUrls();
}
