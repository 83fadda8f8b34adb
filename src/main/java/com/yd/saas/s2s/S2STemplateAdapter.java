/*
 * Requests getAdCount() ads from the own server through S2sRequestHelper, builds one view per
 * returned record and hands all the views to the base adapter together. Each view is wired up as
 * follows. Its first attachment to a window stamps and reports the display. A tap picks the click
 * type, jumps and reports the click. Its close button ends the ad. Every helper is kept so that
 * destroy can reach it.
 */
package com.yd.saas.s2s;

import android.app.Activity;
import android.view.View;

import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.type.AdvertiserID;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.ad.S2STemplateViewHelper;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CommJumpHelper;
import com.yd.saas.s2s.sdk.helper.CommReportHelper;
import com.yd.saas.s2s.sdk.helper.OnYqAdListener;
import com.yd.saas.s2s.sdk.helper.S2sRequestHelper;
import com.yd.saas.s2s.sdk.util.AdConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation's own template ads (advertiser 5) for YdTemplate: each ad record of the own ad
 * server becomes a view of its template_type_id (S2STemplateViewHelper). A view reports its display
 * once on screen, a tap on it jumps, its close button closes it.
 */
@Advertiser(value = AdvertiserID.S2S)
public class S2STemplateAdapter extends AdViewTemplateAdapter {
    /**
     * Holds every helper created, including those whose views were never shown, so destroy
     * releases each one.
     */
    private final List<S2STemplateViewHelper> helpers = new ArrayList<>();

    @Override
    protected void handle(Activity activity) {
        S2sRequestHelper.getInstance().requestAd(getAdCount(), getAdSource(), new OnYqAdListener() {
            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {
                List<View> views = new ArrayList<>();
                for (AdInfoPoJo adInfo : list) {
                    // views.size() before the add is the new view's index, so records get 0, 1, 2
                    // in list order. An empty list loads no views at all.
                    views.add(createView(views.size(), adInfo));
                }
                onLoadedEvent(views);
            }

            @Override
            public void onAdFailed(YdError error) {
                disposeError(error);
            }
        });
    }

    private View createView(int index, AdInfoPoJo adInfo) {
        // A record without a creative leaves the action text null.
        S2STemplateViewHelper helper = new S2STemplateViewHelper(getContext(), S2STemplateViewHelper.Type.parse(adInfo.template_type_id))
                .setSize(getWidth(), getHeight())
                .setPadding(adInfo.left_right_margin, adInfo.top_bottom_margin)
                .setTitle(adInfo.title)
                .setDes(adInfo.description)
                .setLogo(adInfo.logo_icon)
                .setAction(adInfo.creative != null ? adInfo.creative.button : null)
                .setMedia(adInfo);
        helpers.add(helper);
        View view = helper.load();
        // Set after load because the close listener refers to the view that load returns.
        helper.setOnClosedListener(() -> onClosedEvent(view));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the listener first limits the display report to the first attachment,
                // even if the view is later detached and attached again.
                v.removeOnAttachStateChangeListener(this);
                adInfo.showTime = System.currentTimeMillis();
                // The view's size at the moment of attachment is recorded as its real size for the
                // report.
                adInfo.realWidth = v.getWidth();
                adInfo.realHeight = v.getHeight();
                CommReportHelper.getInstance().reportDisplay(adInfo, isCache());
                onShowEvent(index);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> {
            // With no valid activity, the click type is computed with null and no jump happens,
            // but the click is still reported and the event still fires.
            adInfo.type = AdConfigUtil.getClickType(getActivityValid().orElse(null), adInfo);
            getActivityValid().ifPresent(activity -> CommJumpHelper.getInstance().jump(activity, adInfo));
            CommReportHelper.getInstance().reportClick(adInfo);
            onClickedEvent(index);
        });
        return view;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each helper built by createView is destroyed along with the adapter.
        for (S2STemplateViewHelper helper : helpers) {
            helper.destroy();
        }
    }
}
