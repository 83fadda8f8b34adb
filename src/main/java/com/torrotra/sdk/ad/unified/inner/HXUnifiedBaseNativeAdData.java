/*
 * Serves as a default native ad data implementation that reports itself invalid, has material type
 * 0 and no content, with one exception: getAdSource returns a fixed label. Interaction
 * registration and destroy do nothing, so a subclass has to override whatever it actually
 * supplies.
 */
package com.torrotra.sdk.ad.unified.inner;

import android.view.View;
import android.view.ViewGroup;

import com.torrotra.sdk.ad.unified.HXImage;

import java.util.List;

public class HXUnifiedBaseNativeAdData implements HXUnifiedNativeAdData {
    @Override
    public boolean isValid() {
        // Callers that check validity first will skip an instance that does not override this.
        return false;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public String getAdSource() {
        // The only getter that returns a fixed non-null value.
        return "彗星";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAppPackageName() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppIcon() {
        return null;
    }

    @Override
    public String getAppPublisher() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppPrivacyUrl() {
        return null;
    }

    @Override
    public String getAppPermissionUrl() {
        return null;
    }

    @Override
    public String getAppIntroduceUrl() {
        return null;
    }

    @Override
    public List<HXImage> getImageList() {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getActionButtonText() {
        return null;
    }

    /**
     * Registers nothing, so no click or exposure reaches the listener unless a subclass overrides
     * this.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, HXUnifiedNativeAdInteractionListener adInteractionListener) {

    }

    @Override
    public View getAdLogo() {
        return null;
    }

    @Override
    public View getMediaView() {
        return null;
    }

    @Override
    public void destroy() {

    }
}
