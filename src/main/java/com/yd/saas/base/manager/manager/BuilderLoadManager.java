/*
 * Runs ad requests of one builder-based kind and is the single point the app-facing code talks to.
 * request stores the builder, builds a proxy listener from it, then starts a fresh BuilderAdLoader
 * given this manager, which reaches back through bindAdapter to hand each adapter the current
 * builder and proxy. The getters and actions delegate to the newest loader and return fixed
 * defaults before the first request. Failures from the loader and from adapters both go through
 * onAdFailed, which lets one per request through, and destroy releases the current and all earlier
 * loaders.
 */
package com.yd.saas.base.manager.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.api.ManagerLoader;
import com.yd.saas.base.manager.loader.BuilderAdLoader;
import com.yd.saas.base.type.AdType;
import com.yd.saas.base.widget.AdInfo;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;

/**
 * Runs one request of a builder-based kind: a loader of the kind fetches the place and loads its
 * sources; each adapter gets the builder and the proxy listener, which hands its events to the
 * builder's listener.
 */
public abstract class BuilderLoadManager<B extends BaseBuilder<?>, A extends BuilderLoadAdapter<B, L>, L extends AdViewListener> implements ManagerLoader<A> {
    /**
     * Fixed for the manager's life; every loader it creates is of this kind.
     */
    private final AdType adType;
    /**
     * Replaced on each request; bindAdapter reads it at bind time, so an adapter bound after a
     * later request gets the newer builder.
     */
    private B builder;
    private L proxyListener;
    private BuilderAdLoader<A> loader;
    /**
     * Loaders of earlier requests, kept only so destroy can release them; one is added per request
     * after the first.
     */
    private final List<BuilderAdLoader<A>> previousLoaders = new ArrayList<>();
    private AdReRequestListener reRequestListener;
    /**
     * Reset by each request, so the once-only failure rule in onAdFailed applies per request.
     */
    private boolean isFailedCallBack;
    /**
     * Set once by destroy and never cleared; only reRequest checks it.
     */
    private boolean isDestroy;

    public BuilderLoadManager(AdType adType) {
        this.adType = adType;
    }

    /**
     * Called once per request, before the new loader exists, so every adapter of that request is
     * bound to this listener.
     */
    protected abstract L initProxyEventListener(B builder);

    /**
     * Each request runs on a new loader; the previous one's ad stays until destroy.
     */
    public void request(B builder) {
        this.builder = builder;
        // Builder and proxy must be set before the loader starts, because adapters bound during
        // its load read them through bindAdapter.
        proxyListener = initProxyEventListener(builder);
        isFailedCallBack = false;
        // The old loader is parked, not destroyed, so an ad it already loaded stays usable until
        // destroy.
        if (loader != null) previousLoaders.add(loader);
        loader = new BuilderAdLoader<>(adType, this);
        loader.request(builder.getKey());
    }

    @Override
    public A bindAdapter(A adapter) {
        adapter.setBuilder(builder);
        // Passing this lets the adapter report back to the manager as well as to the proxy.
        adapter.setEventListener(proxyListener, this);
        return adapter;
    }

    @Override
    public Optional<Context> getContextOpt() {
        // Empty before the first request and also once the builder's context reference has been
        // cleared.
        return Optional.ofNullable(builder != null ? builder.getContextRef().get() : null);
    }

    public Optional<A> getValidAdapter() {
        // Before any request this is an empty Optional, so callers of getValidAdapterOrNull get
        // null.
        return loader != null ? loader.getValidAdapter() : Optional.<A>ofNullable(null);
    }

    public A getValidAdapterOrNull() {
        return getValidAdapter().orElse(null);
    }

    public AdPlace getAdPlace() {
        return loader != null ? loader.getAdPlace() : null;
    }

    public String getReqId() {
        // Before any request: empty id, empty AdInfo, eCPM 0 and empty material, rather than null.
        return loader != null ? loader.getReqId() : "";
    }

    public AdInfo getAdInfo() {
        return loader != null ? loader.getAdInfo() : AdInfo.createEmpty();
    }

    public int getEcpm() {
        return loader != null ? loader.getEcpm() : 0;
    }

    public String getMaterialJson() {
        return loader != null ? loader.getMaterialJson() : "";
    }

    public void selectBottomAd() {
        // Both actions are silently skipped before the first request.
        if (loader != null) loader.selectBottomAd();
    }

    public void biddingResultUpload(boolean isWin, int winPrice, int lossPrice) {
        if (loader != null) loader.biddingResultUpload(isWin, winPrice, lossPrice);
    }

    public void destroy() {
        isDestroy = true;
        // The current loader first, then each parked one; the list is emptied so a second destroy
        // does not repeat them.
        if (loader != null) loader.destroy();
        for (BuilderAdLoader<A> previous : previousLoaders) previous.destroy();
        previousLoaders.clear();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setAdReRequestListener(AdReRequestListener listener) {
        this.reRequestListener = listener;
    }

    public void reRequest() {
        // Ignored when no listener is set or once destroyed.
        if (reRequestListener != null && !isDestroy) reRequestListener.onReRequest();
    }

    @Override
    public boolean isFailedCallBack() {
        return isFailedCallBack;
    }

    @Override
    public void onLoadFailed(YdError error) {
        // Routes loader-level failures through the same once-per-request gate as adapter failures.
        onAdFailed(error);
    }

    /**
     * Only a request's first failure reaches the app.
     */
    @Override
    public void onAdFailed(YdError error) {
        // Example: two sources fail in one request; the first sets the flag and reaches the app,
        // the second returns here.
        if (isFailedCallBack) return;
        isFailedCallBack = true;
        // The proxy is null only before the first request, when nothing is reported.
        if (proxyListener != null) proxyListener.onAdFailed(error);
    }

    public interface AdReRequestListener {
        void onReRequest();
    }
}
