/*
 * Shows a growing RecyclerView list of plain text items with native ads from YdSDK mixed in. Each
 * tap on the add button appends ten NormalItem entries and asks the SDK for one ad, which the load
 * callback tries to insert at the index where that batch began. The activity and MyAdapter share
 * one list object, so an insert made through the adapter changes mDataList too, and adCount
 * records how many ads were placed so item numbers stay continuous. When binding, a NativeAd is
 * either shown as the SDK's express view or filled into the item_mix_native layout, and
 * nativeAd.prepare is called after rendering in both cases.
 */
package com.dalterix.speedmonitoring;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalterix.speedmonitoring.util.StatusNavigationUtils;
import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeEventListener;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ydsdk.YdNative;
import com.yd.saas.ydsdk.api.YdSDK;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppCompatActivity {

    RecyclerView mRecyclerView;
    /**
     * Holds NormalItem and NativeAd entries in display order, even though it is declared as a list
     * of NormalItem; ads are added through the raw-typed adapter, which holds this same list.
     */
    List<NormalItem> mDataList;
    MyAdapter mAdapter;
    Button mBtnAdd;

    /**
     * Number of ads actually inserted; mDataList.size() minus this gives the count of normal
     * items, which is used to number the next batch.
     */
    int adCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test2);

        StatusNavigationUtils.setStatusBarColor(this, getResources().getColor(R.color.color_65A2FF));
        StatusNavigationUtils.setNavigationBarColor(this, getResources().getColor(R.color.color_65A2FF));


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mBtnAdd = (Button) findViewById(R.id.btn_add);

        initDataList();

        // The adapter stores a reference to this list, not a copy, so mDataList and
        // MyAdapter.mData are the same object and always agree.
        mAdapter = new MyAdapter(mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the batch is added, so it is the index of the first new item and
                // the slot the ad is requested for.
                int startPosition = mDataList.size();
                // Example: with ten items and one ad already listed, size is 11 and adCount is 1,
                // so startPosition is 11, dataStartPos is 10 and the new titles run from No.10 to
                // No.19.
                int dataStartPos = mDataList.size() - adCount;
                for (int i = 0; i < 10; i++) {
                    mDataList.add(new NormalItem("No." + (i + dataStartPos) + " Normal Data"));
                }
                mAdapter.notifyDataSetChanged();

                // Requested after the items exist, so if the ad arrives later, index startPosition
                // is inside the list and passes the bounds check; the index stays fixed even if
                // the list grows before the callback runs.
                requestFlowAD(startPosition);

            }
        });

        // With the list still empty, position 0 fails the bounds check in addADViewToPosition, so
        // the ad from this first request is never shown (nor counted).
        requestFlowAD(0);
    }

    private void initDataList() {
        mDataList = new ArrayList<>();
    }

    /**
     * Loads one mixed native ad asynchronously and inserts it at insertPosition when it arrives;
     * the bounds check uses the list size at callback time, not at request time.
     */
    private void requestFlowAD(int insertPosition) {

        // Every request uses the same fixed placement id and no other parameters.
        AdParams adParams = new AdParams.Builder("YOUR_AD_PLACEMENT_ID")
                .build();

        YdSDK.loadMixNative(this, adParams, new NativeLoadListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                if (mAdapter != null && nativeAd != null) {
                    // The insert shifts every later entry down by one, and the full refresh that
                    // follows rebinds them all. Only an ad that is placed is counted.
                    int size = mDataList.size();
                    mAdapter.addADViewToPosition(insertPosition, nativeAd);
                    // The size difference is 1 when the adapter accepted the ad and 0 when it
                    // rejected the position, so adCount only counts placed ads.
                    adCount += mDataList.size() - size;
                    mAdapter.notifyDataSetChanged();
                }
            }

            // A failed load does nothing, leaving that batch without an ad and adCount unchanged.
            @Override
            public void onAdFailed(YdError adError) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ydNative != null) {
            ydNative.destroy();
        }
    }

    YdNative ydNative;

    /**
     * Raw-typed adapter with two item kinds; the class of each entry chooses the view type, and
     * the holder's class then chooses how it is bound.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        private List<Object> mData;

        public MyAdapter(List data) {
            this.mData = data;
        }

        /**
         * Accepts only 0 <= position < size, so appending at the end is refused; for example, with
         * 10 entries, position 10 is ignored. A null ad is also ignored, and no notify is sent, so
         * the caller must refresh.
         */
        public void addADViewToPosition(int position, NativeAd ad) {
            if (position >= 0 && position < mData.size()) {
                if (ad != null) {
                    mData.add(position, ad);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View.inflate is given no parent, so the root layout_* attributes in the item XML are
            // not applied.
            if (viewType == TYPE_AD) {
                View view = View.inflate(parent.getContext(), R.layout.item_list_ad_group, null);
                return new ADViewHolder(view);
            } else {
                View view = View.inflate(parent.getContext(), R.layout.item_list_data, null);
                return new CustomViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ADViewHolder) {
                ADViewHolder adHolder = (ADViewHolder) holder;


                // The cast holds because getItemViewType returns TYPE_AD only for NativeAd
                // entries.
                NativeAd nativeAd = (NativeAd) mData.get(position);
                if (nativeAd != null) {


                    View view = View.inflate(MainActivityTest.this, R.layout.item_mix_native, null);
                    // The event listener is registered again on every bind, before rendering.
                    setNativeEvent(nativeAd);
                    // Rebinding drops the old content and builds a new NativeAdView, so each full
                    // refresh renders and prepares each ad again.
                    adHolder.container.removeAllViews();
                    NativeAdView nativeAdContainer = new NativeAdView(MainActivityTest.this);
                    adHolder.container.addView(nativeAdContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                    // Express ads supply their own finished view, so the inflated layout is not
                    // placed.
                    if (nativeAd.isNativeExpress() == true) {
                        final View adMediaView = nativeAd.getAdMaterial().getAdMediaView();
                        if (adMediaView != null) {
                            // A View can have only one parent, and addView throws if it still has
                            // one; on a rebind, the media view is still inside the previous
                            // NativeAdView.
                            if (adMediaView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
                            }
                            nativeAdContainer.addView(adMediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                            // The layout argument is null because the express media view is the
                            // whole content.
                            nativeAd.renderAdContainer(nativeAdContainer, null);

                            NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
                            nativePrepareInfo.setActivity(MainActivityTest.this);
                            // Only the activity is set for express ads; no click, close, CTA or
                            // image views are registered.
                            nativeAd.prepare(nativePrepareInfo);
                        }
                    } else {

                        // Self-rendered path: the inflated item_mix_native layout fills the
                        // NativeAdView, and the same view is passed to renderAdContainer before
                        // its children are filled.
                        nativeAdContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        nativeAd.renderAdContainer(nativeAdContainer, view);

                        TextView adTitle = view.findViewById(R.id.title);
                        TextView adDesc = view.findViewById(R.id.des);
                        final ImageView adImage = view.findViewById(R.id.image);
                        FrameLayout adMediaView = view.findViewById(R.id.media_container);
                        ImageView adLogo = view.findViewById(R.id.iv_ad_logo);
                        final View adCloseView = view.findViewById(R.id.iv_close);
                        TextView adCtaBtn = view.findViewById(R.id.btn_action);


                        // The listener does nothing itself; the same view is handed to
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
                            // Type 3 with a media view hides the image and moves the material's
                            // media view into media_container, detaching it from any earlier
                            // parent first.
                            adImage.setVisibility(View.GONE);
                            if (nativeMaterial.getAdMediaView().getParent() instanceof ViewGroup) {
                                ((ViewGroup) nativeMaterial.getAdMediaView().getParent()).removeView(nativeMaterial.getAdMediaView());
                            }
                            adMediaView.addView(nativeMaterial.getAdMediaView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            // The main image URL is tried first, then the result of
                            // Check.findFirstNonNull over the image URL list; if both give an
                            // empty value, no image is loaded.
                            String imgUrl = nativeMaterial.getMainImageUrl();
                            if (TextUtils.isEmpty(imgUrl)) { // 三小图和组图形式
                                imgUrl = Check.findFirstNonNull(nativeMaterial.getImageUrlList());
                            }
                            LogcatUtil.d("TEST", imgUrl);
                            // Glide.with(activity) ties the request to the activity's lifecycle;
                            // the drawable is set only when loading finishes.
                            if (!TextUtils.isEmpty(imgUrl))
                                Glide.with(MainActivityTest.this).load(imgUrl).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        adImage.setImageDrawable(resource);
                                    }

                                    // Nothing is cleared here, so the last drawable stays on the
                                    // ImageView.
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                        }

                        // A ready bitmap logo is preferred over the logo URL; with neither, adLogo
                        // keeps its layout default.
                        if (nativeMaterial.getAdLogo() != null) {
                            adLogo.setImageBitmap(nativeMaterial.getAdLogo());
                        } else if (!TextUtils.isEmpty(nativeMaterial.getAdLogoUrl())) {
                            // The logo request uses the application context, unlike the main
                            // image, which uses the activity.
                            Glide.with(getApplicationContext()).load(nativeMaterial.getAdLogoUrl()).into(adLogo);
                        }

                        // The whole inflated layout is registered as the click view, along with
                        // the close, CTA and image views.
                        final NativePrepareInfo nativePrepareInfo = new NativePrepareInfo();
                        nativePrepareInfo.setActivity(MainActivityTest.this);
                        nativePrepareInfo.setCloseView(adCloseView);
                        nativePrepareInfo.setClickView(view);
                        nativePrepareInfo.setCtaView(adCtaBtn);
                        nativePrepareInfo.setImageView(adImage);

                        // prepare runs last, after rendering and after all views are filled.
                        nativeAd.prepare(nativePrepareInfo);
                    }
                }
            } else {
                // Any holder that is not an ADViewHolder is a CustomViewHolder, so every non-ad
                // entry must be a NormalItem or the cast throws.
                CustomViewHolder customHolder = (CustomViewHolder) holder;
                customHolder.title.setText(((NormalItem) mData.get(position)).getTitle());
            }
        }

        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;

        @Override
        public int getItemViewType(int position) {
            // Only NativeAd entries become ads; every other object falls through to TYPE_DATA.
            if (mData.get(position) instanceof NativeAd) {
                return TYPE_AD;
            } else {
                return TYPE_DATA;
            }
        }

        @Override
        public int getItemCount() {
            // Reads mDataList, the same object as mData; a null list gives zero items.
            return mDataList == null ? 0 : mDataList.size();
        }

        class ADViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout container;

            public ADViewHolder(View itemView) {
                super(itemView);
                // fl_root is the frame that each ad bind clears and refills.
                container = itemView.findViewById(R.id.fl_root);
            }
        }

        class CustomViewHolder extends RecyclerView.ViewHolder {

            public TextView title;


            public CustomViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
            }
        }


    }


    /*
            自定义的一个数据模型，代表一条普通数据内容
         */
    public class NormalItem {

        /**
         * Text shown in the title TextView of item_list_data.
         */
        private String title;


        public NormalItem(String titlte) {
            this.title = titlte;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    // 触发空白处进行点击、曝光及重试等操作需要设置此监听
    private void setNativeEvent(NativeAd nativeAd) {
        // Each callback is empty, so clicks, video progress, impressions, failures and closes
        // leave the list and adCount unchanged.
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
}
