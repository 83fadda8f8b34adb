// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the views of the app's native ad layout.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private View closeView;
    private View ctaView;
    private List<View> clickViewList = new ArrayList<>();

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
