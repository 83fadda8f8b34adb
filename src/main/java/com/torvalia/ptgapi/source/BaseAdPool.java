/*
 * Holds ads in a first-in, first-out list under its own lock, filled once from an InitLoader on an
 * IO thread. Puts that arrive before loading finishes are buffered and appended after the loaded
 * ads. Each later change sends a copy of the pool to every registered listener, outside the locks.
 */
package com.torvalia.ptgapi.source;

import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseAdPool implements AdPool {

    /**
     * Buffer for puts made before initLocker is set; the init task drains and clears it.
     */
    private final List<AdObject> initPool = new ArrayList<>();
    private final List<AdObject> pool = new ArrayList<>();
    private final List<SourceChangedListener> listeners = new ArrayList<>();
    /**
     * Becomes true once loading has finished, or at once when no loader is given; from then on
     * puts go straight to pool.
     */
    private final AtomicBoolean initLocker = new AtomicBoolean();
    /**
     * Set by the first init call and never cleared, so later calls return at once.
     */
    private volatile boolean initializing = false;

    @Override
    public void init(final InitLoader loader) {
        if (initializing || initLocker.get()) return;
        initializing = true;
        if (loader != null) {
            ThreadUtils.runIO(new Runnable() {
                @Override
                public void run() {
                    List<AdObject> result = null;
                    try {
                        result = loader.onInit();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                    boolean needRefresh = false;
                    // Loaded ads go in before buffered ones, so they are popped first.
                    if (initLocker.compareAndSet(false, true)) {
                        synchronized (pool) {
                            if (result != null) {
                                pool.addAll(result);
                            }
                        }
                        synchronized (initPool) {
                            if (!initPool.isEmpty()) {
                                synchronized (pool) {
                                    pool.addAll(initPool);
                                }
                                // Listeners are notified only when buffered puts were merged;
                                // loaded ads alone trigger no notification.
                                needRefresh = true;
                            }
                            initPool.clear();
                        }
                    }
                    if (needRefresh) {
                        notifySourceChanged();
                    }
                }
            });
        } else {
            initLocker.compareAndSet(false, true);
        }
    }

    @Override
    public void put(final AdObject value) {
        // The second check under the initPool lock matters. The init task sets initLocker and then
        // drains the buffer under that same lock, so each value is either drained by it or added
        // directly.
        if (!initLocker.get()) {
            synchronized (initPool) {
                if (!initLocker.get()) {
                    if (value != null) {
                        initPool.add(value);
                    }
                    // A buffered put returns here without notifying listeners.
                    Logger.e("AdPool 初始化未完成");
                    return;
                }
            }
        }
        if (value != null) {
            synchronized (pool) {
                pool.add(value);
            }
            notifySourceChanged();
        }
    }

    @Override
    public AdObject pop() {
        AdObject result = null;
        boolean needNotify = false;
        synchronized (pool) {
            if (!pool.isEmpty()) {
                // Removes from the head, so ads leave in insertion order.
                result = pool.remove(0);
                needNotify = true;
            }
        }
        // Listeners are notified after the pool lock is released.
        if (needNotify) {
            notifySourceChanged();
        }
        return result;
    }

    @Override
    public AdObject peek() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.get(0);
            }
            return null;
        }
    }

    @Override
    public List<AdObject> all() {
        // Returns a copy, so callers can iterate without holding the lock.
        List<AdObject> result = new ArrayList<>();
        synchronized (pool) {
            if (!pool.isEmpty()) {
                result.addAll(pool);
            }
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        synchronized (pool) {
            return pool.isEmpty();
        }
    }

    @Override
    public void addSourceChangedListener(final SourceChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeSourceChangedListener(final SourceChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifySourceChanged() {
        // Both lists are copied under their own locks. Listeners then run on the caller's thread
        // with the copy, so they can add or remove listeners during the callback.
        List<SourceChangedListener> listenerList = new ArrayList<>();
        List<AdObject> source = new ArrayList<>();
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                listenerList.addAll(listeners);
            }
        }
        synchronized (pool) {
            source.addAll(pool);
        }
        for (SourceChangedListener l : listenerList) {
            l.onSourceChanged(source);
        }
    }
}
