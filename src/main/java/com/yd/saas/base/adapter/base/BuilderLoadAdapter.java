package com.yd.saas.base.adapter.base;

import androidx.arch.core.util.Function;

import com.yd.saas.base.base.BaseBuilder;
import com.yd.saas.base.interfaces.AdViewListener;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.ConfigUtils;

/**
 * Base of the adapters of the builder-based kinds: the manager binds the app's builder and its
 * proxy listener, through which the adapter's events reach the app.
 */
public abstract class BuilderLoadAdapter<B extends BaseBuilder<?>, L extends AdViewListener> extends BaseAdAdapter<L> {
    private B builder;
    private L eventListener;
    private BuilderLoadManager<?, ?, ?> manager;
    private boolean isImpressCounted;

    public BuilderLoadAdapter<B, L> setBuilder(B builder) {
        this.builder = builder;
        return this;
    }

    public BuilderLoadAdapter<B, L> setEventListener(L eventListener, BuilderLoadManager<?, ?, ?> manager) {
        this.eventListener = eventListener;
        this.manager = manager;
        return this;
    }

    /**
     * The builder's value, or null before a builder is bound.
     */
    protected <R> R getBuilderField(Function<B, R> field) {
        return builder != null ? field.apply(builder) : null;
    }

    protected <R> Optional<R> getBuilderFieldOptional(Function<B, R> field) {
        return Optional.ofNullable(getBuilderField(field));
    }

    protected void handleListenerEvent(Consumer<? super L> event) {
        if (eventListener != null) {
            event.accept(eventListener);
        }
    }

    @Override
    public String getKey() {
        return builder != null ? builder.getKey() : null;
    }

    /**
     * The place's frequency control counts the ad's first show.
     */
    @Override
    public void onShowEvent() {
        super.onShowEvent();
        if (!isImpressCounted) {
            isImpressCounted = true;
            ConfigUtils.recordImpress(getKey(), manager != null ? manager.getAdPlace() : null);
        }
    }

    /**
     * Requests the place again (its refresh_num times at most, see changeReRequestCount).
     */
    protected void reRequest() {
        if (manager != null) {
            manager.reRequest();
        }
    }

    @Override
    public void onAdFailed(YdError ydError) {
        handleListenerEvent(listener -> listener.onAdFailed(ydError));
    }
}
