package com.yd.saas.base.type;

import com.yd.saas.base.adapter.manager.APIManager;
import com.yd.saas.base.manager.AdViewBannerManager;
import com.yd.saas.base.manager.AdViewDrawVideoManager;
import com.yd.saas.base.manager.AdViewFullVideoManager;
import com.yd.saas.base.manager.AdViewInterstitialManager;
import com.yd.saas.base.manager.AdViewNativeManager;
import com.yd.saas.base.manager.AdViewSpreadManager;
import com.yd.saas.base.manager.AdViewTemplateManager;
import com.yd.saas.base.manager.AdViewVideoManager;
import com.yd.saas.base.manager.manager.BuilderLoadManager;

/**
 * The builder-based ad kinds. Each kind has its adapter base class, named here so that a kind whose
 * base is not in the build simply has no adapters; its adapters are registered in
 * META-INF/services/&lt;base class&gt;. Mixed native is not among them: its handlers are
 * MixNativeHandlers, and a class of no kind has the type null.
 */
public enum AdType {
    Spread("com.yd.saas.base.adapter.AdViewSpreadAdapter"),
    Banner("com.yd.saas.base.adapter.AdViewBannerAdapter"),
    Interstitial("com.yd.saas.base.adapter.AdViewInterstitialAdapter"),
    Native("com.yd.saas.base.adapter.AdViewNativeAdapter"),
    Template("com.yd.saas.base.adapter.AdViewTemplateAdapter"),
    RewardVideo("com.yd.saas.base.adapter.AdViewVideoAdapter"),
    FullVideo("com.yd.saas.base.adapter.AdViewFullVideoAdapter"),
    DrawVideo("com.yd.saas.base.adapter.AdViewDrawVideoAdapter");

    private final String adapterBaseName;
    private APIManager<?> adapterGenerator;

    AdType(String adapterBaseName) {
        this.adapterBaseName = adapterBaseName;
    }

    private Class<?> getAdapterBase() {
        try {
            return Class.forName(adapterBaseName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The kind whose adapter base the class extends, or null.
     */
    public static AdType getType(Class<?> clazz) {
        for (AdType type : values()) {
            Class<?> base = type.getAdapterBase();
            if (base != null && clazz != null && base.isAssignableFrom(clazz)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Creates this kind's adapters by advertiser id or custom class name.
     */
    @SuppressWarnings("unchecked")
    public synchronized APIManager<?> getAdapterGenerator() {
        if (adapterGenerator == null) {
            final Class<Object> base = (Class<Object>) getAdapterBase();
            if (base == null) {
                throw new IllegalStateException(name() + " adapters are not in this build");
            }
            adapterGenerator = new APIManager<Object>(base) {
                @Override
                protected Class<?> registerClass() {
                    return base;
                }
            };
        }
        return adapterGenerator;
    }

    /**
     * A new manager of this kind, for a public class whose @API names it.
     */
    public BuilderLoadManager<?, ?, ?> createManager() {
        switch (this) {
            case Spread: return new AdViewSpreadManager();
            case Banner: return new AdViewBannerManager();
            case Interstitial: return new AdViewInterstitialManager();
            case Native: return new AdViewNativeManager();
            case Template: return new AdViewTemplateManager();
            case RewardVideo: return new AdViewVideoManager();
            case FullVideo: return new AdViewFullVideoManager();
            default: return new AdViewDrawVideoManager();
        }
    }
}
