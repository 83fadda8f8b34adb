/*
 * Finds each AdapterPreInitialize implementation through ServiceLoader with the context's class
 * loader and calls preInit on it, catching errors per service so one failing adapter does not stop
 * the rest.
 */
package com.yd.saas.base.adapter;

import android.content.Context;

import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.Iterator;
import java.util.ServiceLoader;

public class AdapterManager {
    public static void preInitAdapter(Context context) {
        ServiceLoader<AdapterPreInitialize> serviceLoader = ServiceLoader.load(AdapterPreInitialize.class, context.getClassLoader());
        Iterator<AdapterPreInitialize> iterator = serviceLoader.iterator();
        while (iterator.hasNext()) {
            // Errors from iterator.next, such as a service that cannot be loaded, are caught below
            // and the loop moves on.
            try {
                AdapterPreInitialize service = iterator.next();
                Advertiser advertiser = service.getClass().getAnnotation(Advertiser.class);
                if (advertiser != null) {
                    try {
                        // Reading or logging the key classes can throw; the inner catch then skips
                        // preInit for that service, and continue keeps preInit from running twice.
                        Class<?>[] keyClasses = advertiser.keyClass();
                        for (Class<?> keyClass : keyClasses) {
                            if (keyClass != Object.class) {
                                LogcatUtil.d(keyClass.toString());
                            }
                        }
                        service.preInit(context);
                        continue;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                service.preInit(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
