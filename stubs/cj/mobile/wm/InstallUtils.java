package cj.mobile.wm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): opens an installed app.
 */
public class InstallUtils {
    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
