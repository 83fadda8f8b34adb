// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): an app ad's app facts.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();

    String getAuthorName();

    String getVersionName();

    String getPermissionsUrl();

    String getPrivacyAgreement();

    String getDescriptionUrl();

    long getPackageSizeBytes();
}
