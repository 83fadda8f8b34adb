/*
 * Pages through a fixed array of native ads in a RecyclerView that reports Integer.MAX_VALUE
 * items, so scrolling never reaches an end. Each adapter position is reduced modulo the array
 * length to pick an ad and the matching indicator ImageView, which is then marked as selected.
 * Binding follows the same two paths as the activity's list: an express ad shows its SDK-supplied
 * media view at a fixed height, while other ads fill item_mix_native_main from the ad's material.
 * Both paths then call renderAdContainer and prepare, in that order, with the holder's context
 * cast to Activity.
 */
package com.dalterix.speedmonitoring.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.util.ALog;
import com.common.util.utils.DensityUtils;
import com.dalterix.speedmonitoring.R;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeEventListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;

public class ViewSliderAdapter extends RecyclerView.Adapter<ViewSliderAdapter.ViewHolder> {

    /**
     * Indicator views matched to ads by index; they are only updated when there is exactly one per
     * ad.
     */
    private final ImageView[] imageFlagViews;
    /**
     * Must be non-null and non-empty, because getRealPosition divides by its length.
     */
    private final NativeAd[] nativeAdList;

    public ViewSliderAdapter(NativeAd[] nativeAdList, ImageView[] imageFlagViews) {
        super();
        this.nativeAdList = nativeAdList;
        this.imageFlagViews = imageFlagViews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the XML layout params of the item
        // root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad_group, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Clears every indicator, then selects the one at the wrapped index; if the two arrays differ
     * in length, nothing changes.
     */
    private void updateSelectImageFlag(int position) {
        if (nativeAdList != null && imageFlagViews != null && nativeAdList.length == imageFlagViews.length) {
            for (ImageView imageFlagView : imageFlagViews) {
                imageFlagView.setSelected(false);
            }
            // position is always a wrapped index here, so it is below nativeAdList.length, which
            // equals imageFlagViews.length.
            imageFlagViews[position].setSelected(true);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The raw position can be very large, so it is wrapped to an array index before the
        // lookup.
        NativeAd nativeAd = nativeAdList[getRealPosition(position)];
        ALog.d("NativeAdTest onBindViewHolder->" + nativeAd);
        updateSelectImageFlag(getRealPosition(position));
        // A null slot skips all rendering, including removeAllViews, so the holder keeps what it
        // showed before.
        if (nativeAd != null) {
            View view = View.inflate(holder.llAdContainer.getContext(), R.layout.item_mix_native_main,null);

            // A new NativeAdView replaces the old content on every bind, so a recycled holder
            // never keeps an earlier ad.
            holder.llAdContainer.removeAllViews();

            Context context = holder.llAdContainer.getContext();

            NativeAdView nativeAdContainer = new NativeAdView(context);
            holder.llAdContainer.addView(nativeAdContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Express ads bring their own view; the inflated layout is not added on this path.
            if (nativeAd.isNativeExpress() == true) {
                final View adMediaView = nativeAd.getAdMaterial().getAdMediaView();
                if (adMediaView != null) {
                    // adMediaView 被加到了其他容器中
                    if (adMediaView.getParent() != null) {
                        ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
                    }
                    // The height is fixed by DensityUtils.dp2px(context, 180f) instead of wrapping
                    // the media view's content.
                    nativeAdContainer.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 180f)));

                    nativeAd.renderAdContainer(nativeAdContainer, null);

                    NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
                    // The holder's context must be an Activity, or the cast throws
                    // ClassCastException.
                    nativePrepareInfo.setActivity((Activity) context);

                    nativeAd.prepare(nativePrepareInfo);
                }
            } else {

                // Self-rendered path: the inflated layout fills the container and is passed to
                // renderAdContainer before its children are filled.
                nativeAdContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                nativeAd.renderAdContainer(nativeAdContainer, view);

                TextView adTitle = view.findViewById(R.id.title);
                TextView adDesc = view.findViewById(R.id.des);
                final ImageView adImage = view.findViewById(R.id.image);
                FrameLayout adMediaView = view.findViewById(R.id.media_container);
                ImageView adLogo = view.findViewById(R.id.iv_ad_logo);
                final View adCloseView = view.findViewById(R.id.iv_close);
                TextView adCtaBtn = view.findViewById(R.id.btn_action);


                // The listener does nothing itself; the same view is registered through
                // setCloseView below.
                adCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                            /*
                                布局中view展示
                             */

                NativeMaterial nativeMaterial = nativeAd.getAdMaterial();
                adTitle.setText(nativeMaterial.getTitle());
                adDesc.setText(nativeMaterial.getDescription());
                // A null or empty call-to-action falls back to a fixed label.
                if (TextUtils.isEmpty(nativeMaterial.getCallToAction())) {
                    adCtaBtn.setText("查看详情");
                } else {
                    adCtaBtn.setText(nativeMaterial.getCallToAction());
                }
                //Mediaadview只有视频广告有布局信息

                if (nativeMaterial.getAdType() == 3 && nativeMaterial.getAdMediaView() != null) {
                    // Type 3 with a media view hides the image and moves that view into
                    // media_container, first detaching it from any parent, since a View can only
                    // have one.
                    adImage.setVisibility(View.GONE);
                    View materialMediaView = nativeMaterial.getAdMediaView();
                    if (materialMediaView.getParent() != null) {
                        ((ViewGroup) materialMediaView.getParent()).removeView(materialMediaView);
                    }
                    adMediaView.addView(materialMediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // Tries the main image URL, then Check.findFirstNonNull over the URL list; an
                    // empty result loads nothing.
                    String imgUrl = nativeMaterial.getMainImageUrl();
                    if (TextUtils.isEmpty(imgUrl)) { // 三小图和组图形式
                        imgUrl = Check.findFirstNonNull(nativeMaterial.getImageUrlList());
                    }
                    ALog.d("TESTimgUrl" + imgUrl);
                    // The drawable is applied only when Glide finishes, and onLoadCleared leaves
                    // the last image in place.
                    if (!TextUtils.isEmpty(imgUrl))
                        Glide.with(context).load(imgUrl).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                adImage.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                }

                // A ready bitmap logo wins over the logo URL; with neither, the logo view is left
                // as inflated.
                if (nativeMaterial.getAdLogo() != null) {
                    adLogo.setImageBitmap(nativeMaterial.getAdLogo());
                } else if (!TextUtils.isEmpty(nativeMaterial.getAdLogoUrl())) {
                    Glide.with(context).load(nativeMaterial.getAdLogoUrl()).into(adLogo);
                }

                // The whole layout is the click view, alongside the close, CTA and image views;
                // prepare is called only after everything is filled.
                final NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
                nativePrepareInfo.setActivity((Activity) context);
                nativePrepareInfo.setCloseView(adCloseView);
                nativePrepareInfo.setClickView(view);
                nativePrepareInfo.setCtaView(adCtaBtn);
                nativePrepareInfo.setImageView(adImage);

                nativeAd.prepare(nativePrepareInfo);
            }

        }
    }

    /**
     * Example: with 3 ads, position 7 maps to 7 % 3 = 1; a zero-length array makes % throw
     * ArithmeticException.
     */
    private int getRealPosition(int position) {
        return position % nativeAdList.length;
    }

    private void setNativeEvent(NativeAd nativeAd) {
        // Every callback is empty, so events from the ad change nothing in this adapter.
        nativeAd.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdClicked(NativeAdView adView) {

            }

            @Override
            public void onAdVideoStart(NativeAdView adView) {

            }

            @Override
            public void onAdVideoProgress(NativeAdView adView, long progress) {

            }

            @Override
            public void onAdVideoEnd(NativeAdView adView) {

            }

            @Override
            public void onAdImpressed(NativeAdView adView) {

            }

            @Override
            public void onAdFailed(NativeAdView adView, YdError error) {


            }

            @Override
            public void onAdClose(NativeAdView adView) {
                // 触发空白处交互，需要SDK内部关闭广告的逻辑时回调
                // 注意：如果空白处交互用于了广告关闭，为了保留点击广告创建的网页类容器，不在此回调中移除广告view
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports an effectively endless count; positions are wrapped by getRealPosition, so the
        // same ads repeat in order.
        return Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout llAdContainer;

        ViewHolder(View view) {
            super(view);
            // fl_root is the frame that each bind clears and refills.
            llAdContainer = view.findViewById(R.id.fl_root);
        }
    }
}
