package com.yd.saas.api.mixNative;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The views of the app's layout that a native ad binds: the click areas, the call-to-action, the
 * close button and the main image.
 */
public class NativePrepareInfo {
    private Activity activity;
    private View closeView;
    private ImageView imageView;
    private final List<View> clickViewList = new ArrayList<>();
    private final List<View> ctaViewList = new ArrayList<>();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickView(View... views) {
        clickViewList.clear();
        clickViewList.addAll(Arrays.asList(views));
    }

    public List<View> getCtaViewList() {
        return ctaViewList;
    }

    public void setCtaView(View... views) {
        ctaViewList.clear();
        ctaViewList.addAll(Arrays.asList(views));
    }

    /**
     * The click views and then the call-to-action views, in a new list.
     */
    public List<View> getAllClickViews() {
        List<View> views = new ArrayList<>(clickViewList);
        views.addAll(ctaViewList);
        return views;
    }
}
