package com.yd.saas.base.innterNative;

import android.graphics.Bitmap;
import android.view.View;

import com.yd.saas.api.mixNative.NativeMaterial;

import java.util.Collections;
import java.util.List;

/**
 * The material of an express ad: the network draws the ad in its media view, so it has no
 * images, logo or call to action of its own.
 */
public abstract class NativeExpressMaterial implements NativeMaterial {

    @Override
    public abstract View getAdMediaView();

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public String getMainImageUrl() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        return Collections.emptyList();
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }
}
