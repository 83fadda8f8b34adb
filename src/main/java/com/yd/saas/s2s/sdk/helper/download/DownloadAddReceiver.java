/*
 * Reports an ad event when the advertised app finishes installing, using a one-shot receiver for
 * package-install broadcasts. Callers set the ad data with setPoJo and then call registerX;
 * registerX keeps the context that unRegisterX later uses. When a PACKAGE_ADDED broadcast arrives,
 * onReceive extracts the package name and passes it to actionDownloadService. If that name equals
 * the ad's app_package, CommClickHelper reports event code 7, and the receiver then unregisters
 * itself.
 */
package com.yd.saas.s2s.sdk.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CommClickHelper;

public class DownloadAddReceiver extends BroadcastReceiver {
    private AdInfoPoJo adInfoPoJo;
    private Context mContext;

    public void actionDownloadService(final Context context, String packName) {
        try {
            // With no ad data set, nothing is reported, but the finally block still unregisters.
            if (adInfoPoJo != null && packName.equals(adInfoPoJo.app_package)) {
                CommClickHelper.getInstance().report(context, adInfoPoJo, 7);
            }
        } catch (Throwable unused) {
            unused.printStackTrace();
        } finally {
            // Runs after the first install broadcast that reaches this method, whether or not the
            // package matched, so at most one install is ever checked per registration.
            unRegisterX();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with a null context, intent or action are ignored.
        if (!(context == null || intent == null || intent.getAction() == null)) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                try {
                    Uri data = intent.getData();
                    String str = null;
                    if (data != null) {
                        str = data.getSchemeSpecificPart();
                    }
                    if (str != null) {
                        // strip a leading "scheme:" prefix, keeping only the package name
                        if (str.contains(":")) {
                            str = str.subSequence(str.indexOf(":") + 1, str.length()).toString();
                        }
                        actionDownloadService(context, str);
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    public void registerX(Context context) {
        try {
            // Stored so that unRegisterX unregisters through the same context the receiver was
            // registered with.
            this.mContext = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(Integer.MAX_VALUE);
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED intents carry a package: URI as their data, so a filter without this
            // scheme would not match them.
            intentFilter.addDataScheme("package");
            context.registerReceiver(this, intentFilter);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void setPoJo(AdInfoPoJo pojo) {
        this.adInfoPoJo = pojo;
    }

    public void unRegisterX() {
        Context context = this.mContext;
        // If registerX never ran, there is nothing to unregister; a second unregister throws
        // IllegalArgumentException, which is caught and logged here.
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
