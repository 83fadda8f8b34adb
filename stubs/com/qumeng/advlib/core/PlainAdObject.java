// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the plain ad that a request loads: a view ad
// without images or video, titled with the slot id. Once bound it reports one exposure when its
// container is on screen, and a click on each tap of a click view (or of the view it draws). Win
// and loss notices would go to the ad service, which has no stand-in: they are dropped.
package com.qumeng.advlib.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

class PlainAdObject implements IMultiAdObject {
    /** Opens a page, in the SDK's interaction types. */
    private static final int INTERACTION_TYPE_VIEW = 1;
    private final String slotId;
    private boolean exposed;

    PlainAdObject(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public void winNotice(int price) {
    }

    @Override
    public void lossNotice(int price, String reason, String winner) {
    }

    @Override
    public void setADStateListener(ADStateListener listener) {
    }

    @Override
    public void setOnMediaStateListener(MediaStateListener listener) {
    }

    @Override
    public void bindView(ViewGroup container, ADEventListener listener) {
        TextView view = new TextView(container.getContext());
        view.setText(slotId);
        container.addView(view);
        bindEvent(container, Collections.singletonList(view), listener);
    }

    @Override
    public void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        // a view's posted work runs once it is attached to a window
        container.post(() -> {
            if (!exposed) {
                exposed = true;
                listener.onADExposed();
            }
        });
    }

    /**
     * The plain ad has no twist interaction: an empty view.
     */
    @Override
    public View getTwistView(Context context) {
        return new View(context);
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE_VIEW;
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getTitle() {
        return slotId;
    }

    @Override
    public String getDesc() {
        return "ad of slot " + slotId;
    }

    @Override
    public String getAppLogoUrl() {
        return "";
    }

    @Override
    public String getQMLogo() {
        return "";
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }
}
