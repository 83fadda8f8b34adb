/*
 * Report payload that adds an AdMaterialData's creative data and advertiser version to the common
 * fields that ReportBaseBean fills in.
 */
package com.yd.saas.base.bean;

import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.saas.bean.AdSource;

public class MaterialBean extends ReportBaseBean {
    private String creative_str;
    private String adv_version;

    public MaterialBean(AdSource adSource, AdMaterial.AdMaterialData data){
        super(adSource);
        this.creative_str = data.getData();
        this.adv_version = data.getAdvVer();
    }
}
