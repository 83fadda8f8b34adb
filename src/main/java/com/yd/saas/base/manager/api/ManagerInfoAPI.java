package com.yd.saas.base.manager.api;

import com.yd.saas.base.widget.AdInfo;
import com.yd.saas.common.saas.bean.AdPlace;

/**
 * What a loader tells about its place and the ad it has chosen.
 */
public interface ManagerInfoAPI {

    AdInfo getAdInfo();

    AdPlace getAdPlace();

    int getEcpm();

    String getMaterialJson();

    String getReqId();
}
