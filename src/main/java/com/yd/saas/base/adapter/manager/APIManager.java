/*
 * Maps advertiser ids to no-arg constructors of adapter classes and builds adapter instances on
 * demand. At construction it reads class names through SPILoader for the type given by
 * registerClass, keeps those assignable to the root type, and registers each by the id in its
 * Advertiser annotation. loadAdapter looks up that table, can register a class by explicit name at
 * call time, and falls back to the adapter under id 5 for ids outside the AdvertiserID constants
 * when no name is given.
 */
package com.yd.saas.base.adapter.manager;

import android.text.TextUtils;

import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.type.AdvertiserID;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.ReflectUtils;
import com.yd.saas.common.util.SPILoader;
import com.yd.saas.config.utils.LogcatUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class APIManager<T> {
    /**
     * All int constants declared on AdvertiserID, used in loadAdapter to tell known ids from
     * others.
     */
    private static final List<Integer> ADVS = ReflectUtils.getStaticFinalValues(AdvertiserID.class, int.class);
    private String TAG = CommConstant.getObjTag(this);
    /**
     * A later registration under the same id replaces the earlier constructor.
     */
    private final Map<Integer, Constructor<T>> adapters = new HashMap<>();

    protected abstract Class<?> registerClass();

    public APIManager(Class<T> rootApi) {
        registerAdapter(rootApi);
    }

    private Constructor<T> register(int advId, Class<T> clazz) throws NoSuchMethodException {
        // Requires a public no-arg constructor; otherwise NoSuchMethodException is thrown and the
        // map stays unchanged.
        Constructor<T> constructor = clazz.getConstructor();
        adapters.put(advId, constructor);
        return constructor;
    }

    private void register(Class<T> clazz) {
        try {
            Advertiser anno = clazz.getAnnotation(Advertiser.class);
            if (anno == null) {
                return;
            }
            int advId = anno.value();
            Class<?>[] keyClasses = anno.keyClass();
            for (Class<?> keyClass : keyClasses) {
                if (keyClass != Object.class) {
                    LogcatUtil.d(keyClass.toString());
                }
            }
            // A value of -1 defers to custom; if custom is also -1, the class is registered under
            // -1.
            if (advId == -1) {
                int custom = anno.custom();
                if (custom != -1) {
                    advId = custom;
                }
            }
            register(advId, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerAdapter(Class<T> rootApi) {
        ClassLoader classLoader = rootApi.getClassLoader();
        List<String> names = SPILoader.loadSPINames(classLoader, registerClass());
        for (String name : names) {
            try {
                Class<?> clazz = Class.forName(name);
                // Names that fail to load or are not subtypes of rootApi are skipped; errors are
                // printed and the loop goes on.
                if (rootApi.isAssignableFrom(clazz)) {
                    register((Class<T>) clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Constructor<T> registerCustom(int advId, String customName) {
        try {
            Class<?> clazz = Class.forName(customName);
            return register(advId, (Class<T>) clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public T loadAdapter(int advId, String customName) {
        // Lookup order: registered id, then the class named by customName, which is cached under
        // advId for later calls. An id that is unregistered, has no name and is absent from
        // AdvertiserID gets the adapter registered at id 5.
        Constructor<T> constructor = adapters.get(advId);
        if (constructor == null && !TextUtils.isEmpty(customName)) {
            constructor = registerCustom(advId, customName);
        }

        // 如果对应的包体不存在, 
        if (constructor == null && TextUtils.isEmpty(customName) && !ADVS.contains(advId)) {
            // 则加载私有广告
            constructor = adapters.get(5);
        }

        // Each call builds a new instance; a failing constructor or an unresolved id is logged and
        // yields null.
        try {
            if (constructor != null) {
                return constructor.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String format = String.format(Locale.getDefault(), "loadAdapter is empty, advId: %d,customName: %s", advId, customName);
        LogcatUtil.e(TAG, format);
        return null;
    }


}
