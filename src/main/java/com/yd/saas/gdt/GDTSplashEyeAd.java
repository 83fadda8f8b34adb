/*
 * Holds what the zoomed-out splash needs: the adapter and the SDK splash object, fixed at
 * construction, and the container view and the listener. The view and the listener are set
 * afterwards through their setters and stay null until then.
 */
package com.yd.saas.gdt;

import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.yd.saas.base.interfaces.ISplashEyeAd;
import com.yd.saas.base.interfaces.SplashEyeAdListener;

/**
 * GDT's splash "eye" ad: the zoomed-out splash that lives on in its own container after the
 * splash closes.
 */
public class GDTSplashEyeAd implements ISplashEyeAd {
    private final GdtSpreadAdapter adapter;
    private final SplashAD splashAD;
    private ViewGroup splashView;
    private SplashEyeAdListener splashEyeAdListener;

    public GDTSplashEyeAd(GdtSpreadAdapter adapter, SplashAD splashAD) {
        this.adapter = adapter;
        this.splashAD = splashAD;
    }

    public void setSplashView(ViewGroup splashView) {
        this.splashView = splashView;
    }

    public void setSplashEyeAdListener(SplashEyeAdListener listener) {
        splashEyeAdListener = listener;
    }

    public SplashEyeAdListener getSplashEyeAdListener() {
        return splashEyeAdListener;
    }
}
