// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): why an ad lost its auction, as the app reports it.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int adnType;
    public String adnName;
    public String adUserName;
    public String adTitle;
    public String adRequestId;
}
