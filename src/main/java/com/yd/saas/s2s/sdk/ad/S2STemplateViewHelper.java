/*
 * Builds a templated ad view. The constructor inflates the layout chosen by Type and looks up its
 * media, action, title, description, logo and button views, and chained setters then fill them
 * with text, an image or video, a logo and an ad badge. setSize and setPadding feed load, which
 * wraps the ad view in a container with a close button; load builds that wrapper once and returns
 * the same view on later calls. addFillActionView relies on the container that only load assigns.
 * destroy releases the video view if setMedia created one.
 */
package com.yd.saas.s2s.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.saas.common.util.ImageLoader;
import com.yd.saas.common.util.ImageUtils;
import com.yd.saas.common.util.ViewHelper;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.common.widget.InterceptClickLayout;
import com.yd.saas.common.widget.RoundedFrameLayout;
import com.yd.saas.common.widget.ShaderRoundImageView;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.s2s.R;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.util.S2SVideoView;

public class S2STemplateViewHelper {

    private final Context mContext;
    private final Type mType;

    /**
     * Inflated from the Type's layout; load places it inside the wrapper's container.
     */
    private final View adView;

    /**
     * Null until the first load call, then cached and reused.
     */
    private View templateView;

    private final RoundedFrameLayout mediaContainer;
    private final FrameLayout actionContainer;
    private final TextView titleView;
    private final TextView desView;
    private final ImageView logoView;
    private final TextView actView;

    private S2SVideoView videoView;

    /**
     * Run after the close button has already detached templateView.
     */
    private Runnable mClosedEvent;
    private FrameLayout adContainer;
    /**
     * Both stay 0 until setSize is called, so calling load before setSize gives a zero-size
     * wrapper.
     */
    private int mHeight, mWidth;
    /**
     * Each is subtracted twice (both sides) from the wrapper size to get the ad view's area.
     */
    private int horizontalPadding, verticalPadding;

    public S2STemplateViewHelper(Context context, Type type) {
        mContext = context;
        mType = type;
        adView = mType.inflateAdView(mContext);
        mediaContainer = adView.findViewById(R.id.s2s_template_view_media_container);
        // Falls back to the media container when the layout has no dedicated action container
        actionContainer = Optional.of(adView)
                .map(view -> (FrameLayout) view.findViewById(R.id.s2s_template_action_container))
                .orElse(mediaContainer);
        titleView = adView.findViewById(R.id.s2s_template_view_title);
        desView = adView.findViewById(R.id.s2s_template_view_des);
        logoView = adView.findViewById(R.id.s2s_template_view_logo);
        // Only TEXT_OVERLAY gets white title and description text. The null checks allow layouts
        // that lack either view.
        if (type == Type.TEXT_OVERLAY) {
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
            }
            if (desView != null) {
                desView.setTextColor(Color.WHITE);
            }
        }
        actView = adView.findViewById(R.id.s2s_template_view_action_btn);
    }

    /**
     * Loads asynchronously and, in the callback, stacks a blurred centre-cropped copy behind a
     * fit-centre rounded copy of the same drawable.
     */
    private void loadImage(String url) {
        ImageLoader.loadImageDrawable(url, loadedDrawable -> {
            ImageView blurImageView = new ImageView(mContext);
            blurImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.setBlurImage(blurImageView, loadedDrawable);
            ImageView rawImageView = new ShaderRoundImageView(mContext);
            rawImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rawImageView.setAdjustViewBounds(true);
            // Full-width types fill the height and wrap the width, and the others fill the width
            // and wrap the height. With adjustViewBounds, the wrapped side follows the image's
            // aspect ratio.
            FrameLayout.LayoutParams params = mType.isFullWidthMedia() ?
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT) :
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mediaContainer.addView(rawImageView, 0, params);
            // Inserting the blur at index 0 after the raw image pushes the raw image to index 1,
            // so the blur is drawn underneath it.
            mediaContainer.addView(blurImageView, 0, ViewHelper.getMatchParent());
            rawImageView.setImageDrawable(loadedDrawable);
        });
    }

    /**
     * Kept in videoView so that destroy can release it.
     */
    private void loadMedia(AdInfoPoJo adInfoPoJo) {
        videoView = new S2SVideoView(mContext);
        videoView.setVideo(adInfoPoJo);
        mediaContainer.addView(videoView, ViewHelper.getMatchParent());
    }

    public void addActionView(View actionView) {
        if (null == actionView) {
            return;
        }
        // Posted so the container's width and height are read after layout. Before layout they are
        // 0, and the view would be skipped.
        actionContainer.post(() -> {
            int actionWidth = actionContainer.getWidth();
            int actionHeight = actionContainer.getHeight();
            int[] measure = ViewHelper.selfMeasure(actionView);
            int btnWidth = measure[0];
            int btnHeight = measure[1];
            // dp5 holds twice 5dp, a 5dp margin on each side. For example, a 300x50 px container
            // at density 3 gives a 270x20 target area.
            int dp5 = DeviceUtil.dip2px(5) * 2;
            int aTargetWidth = actionWidth - dp5;
            int aTargetHeight = actionHeight - dp5;
            // If the container is not larger than 10dp in both directions, the action view is
            // never added.
            if (aTargetHeight > 0 && aTargetWidth > 0) {
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnWidth, btnHeight);
                btnParams.gravity = Gravity.CENTER;
                // Shrinks by the tighter axis and only shrinks, never enlarges. For example, a
                // 200x40 button in a 270x20 area gives min(1.35, 0.5) = 0.5. Scaling does not
                // change the layout params, which keep the measured size.
                if (aTargetWidth < btnWidth || aTargetHeight < btnHeight) {
                    float ratio = Math.min((float) aTargetWidth / btnWidth, (float) aTargetHeight / btnHeight);
                    actionView.setScaleX(ratio);
                    actionView.setScaleY(ratio);
                }
                actionContainer.addView(actionView, btnParams);
            }
        });
    }

    public void addFillActionView(View actionView) {
        if (null == actionView) {
            return;
        }
        // adContainer is assigned only in load, so this must follow load. The view covers the full
        // mWidth x mHeight, padding included.
        adContainer.post(() -> {
            FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(mWidth, mHeight);
            adContainer.addView(actionView, btnParams);
        });
    }

    public void destroy() {
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    public View load() {
        // Later calls return the cached view, so setSize or setPadding calls made after the first
        // load do not affect it.
        if (null == templateView) {
            InterceptClickLayout layout = (InterceptClickLayout) ViewHelper.inflate(mContext, R.layout.s2s_template_view);
            layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            layout.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            adContainer = layout.findViewById(R.id.s2s_template_container);
            layout.findViewById(R.id.s2s_template_close).setOnClickListener(v -> {
                ViewHelper.removeParent(templateView);
                if (null != mClosedEvent) {
                    mClosedEvent.run();
                }
            });
            // For example, setSize(1080, 284) with setPadding(20, 10) gives a 1040x264 ad view.
            int adWidth = (mWidth - horizontalPadding * 2),
                    adHeight = (mHeight - verticalPadding * 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
            adContainer.addView(adView, params);
            templateView = layout;
        }
        return templateView;
    }

    public S2STemplateViewHelper setAction(String text) {
        ViewHelper.setTextView(actView, text);
        return this;
    }

    /**
     * A null bitmap is ignored. The badge is 12dp high with its width following the bitmap, has
     * 2dp corners and a 4dp margin, and goes into actionContainer, which may be the media
     * container.
     */
    public S2STemplateViewHelper setAdLogo(Bitmap adLogo) {
        if (adLogo == null) {
            return this;
        }
        ShaderRoundImageView adLogoImageView = new ShaderRoundImageView(mContext);
        adLogoImageView.setRadius(DeviceUtil.dip2px(2));
        adLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adLogoImageView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DeviceUtil.dip2px(12));
        // The badge sits top-left for TEXT_OVERLAY and bottom-right for every other type.
        adLogoParams.gravity = mType == Type.TEXT_OVERLAY ? Gravity.LEFT | Gravity.TOP
                : Gravity.BOTTOM | Gravity.RIGHT;
        int margins = DeviceUtil.dip2px(4);
        adLogoParams.setMargins(margins, margins, margins, margins);
        adLogoImageView.setImageBitmap(adLogo);
        actionContainer.addView(adLogoImageView, adLogoParams);
        return this;
    }

    public S2STemplateViewHelper setDes(String text) {
        ViewHelper.setTextView(desView, text);
        return this;
    }

    public S2STemplateViewHelper setLogo(String logo) {
        // Layouts without a logo view skip loading entirely. Otherwise the view becomes visible
        // only once the drawable arrives.
        if (logoView == null) {
            return this;
        }
        ImageLoader.loadImageDrawable(logo, loadedDrawable -> {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(loadedDrawable);
        });
        return this;
    }

    public S2STemplateViewHelper setMedia(AdInfoPoJo adInfoPoJo) {
        if (adInfoPoJo == null) {
            return this;
        }
        // A missing creative falls through to the image path using img_url.
        if (adInfoPoJo.creative != null
                && adInfoPoJo.creative.isVideo()) {
            loadMedia(adInfoPoJo);
            return this;
        }
        loadImage(adInfoPoJo.img_url);
        return this;
    }

    public S2STemplateViewHelper setOnClosedListener(Runnable runnable) {
        mClosedEvent = runnable;
        return this;
    }

    public S2STemplateViewHelper setPadding(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        return this;
    }

    /**
     * Width is replaced by the screen width when it is not positive or is wider than the screen. A
     * positive height is kept as given.
     */
    public S2STemplateViewHelper setSize(int width, int height) {
        int mobileWidth = DeviceUtil.getMobileWidth();
        this.mWidth = mobileWidth < width || width <= 0 ? mobileWidth : width;
        if (mType.isFullWidthMedia()) {
            if (height <= 0) {
                // Default 1.78:1 ratio. For example, mWidth 1080 gives round(606.74) = 607.
                height = Math.round(mWidth / 1.78F);
            }
        } else if (height <= 0) {
            // Default 19:5 ratio. For example, mWidth 1080 gives round(284.21) = 284.
            height = Math.round((mWidth * 5) / 19F);
        }
        mHeight = height;
        return this;
    }

    public S2STemplateViewHelper setTitle(String text) {
        ViewHelper.setTextView(titleView, text);
        return this;
    }

    /**
     * Each constant selects a layout and whether media fills the full width (see loadImage and
     * setSize).
     */
    public enum Type {
        MIXED_TEXT_IMAGE(true, R.layout.s2s_template_view_text_img_mixture),
        TEXT_OVERLAY(true, R.layout.s2s_template_view_text_float_layer),

        TOP_TEXT_BOTTOM_IMAGE(true, R.layout.s2s_template_view_top_text_bottom_img_with_btn),
        TOP_IMAGE_BOTTOM_TEXT(true, R.layout.s2s_template_view_top_img_bottom_text_with_btn),

        LEFT_TEXT_RIGHT_IMAGE(false, R.layout.s2s_template_view_left_text_right_img),
        LEFT_IMAGE_RIGHT_TEXT(false, R.layout.s2s_template_view_left_img_right_text),

        IMAGE_ONLY(true, R.layout.s2s_template_view_img),
        ;

        private final int layoutId;
        private final boolean isFullWidthMedia;
        Type(boolean isFullWidthMedia, int layout) {
            layoutId = layout;
            this.isFullWidthMedia = isFullWidthMedia;
        }

        /**
         * Maps by ordinal, so constant order defines the mapping. For example, 1 gives
         * TEXT_OVERLAY, while 7 or -1 fall back to MIXED_TEXT_IMAGE.
         */
        public static Type parse(int index) {
            for (Type type : values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return MIXED_TEXT_IMAGE;
        }

        public View inflateAdView(Context context) {
            return ViewHelper.inflate(context, layoutId);
        }

        public boolean isFullWidthMedia() {
            return isFullWidthMedia;
        }
    }

}
