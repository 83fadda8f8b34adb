package com.dalterix.speedmonitoring.tencent;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalterix.speedmonitoring.R;

/**
 * Stand-in for the hand-over to WeChat, where a device's cloud or data plan is recharged in a mini
 * program. Neither WeChat nor its SDK is on this host, so it records the hand-over it was asked for
 * in the log and tells the user that it was not opened; it never reports a recharge.
 */
public class WXSDKManager {
    private static final String TAG = "WXSDKManager";
    private static WXSDKManager instance;

    public static synchronized WXSDKManager getInstance() {
        if (instance == null) {
            instance = new WXSDKManager();
        }
        return instance;
    }

    /** The recharge of a Wi-Fi device's cloud plan. */
    public void goWeiXinWifi(Activity activity, String sn, View root) {
        goWeiXin(activity, sn, null, root, 0);
    }

    /** The recharge of a device's plan: the SIM card's iccid for a cellular device, with the plan type. */
    public void goWeiXin(Activity activity, String sn, String iccid, View root, int type) {
        Log.i(TAG, "hand-over to WeChat: sn=" + sn + " iccid=" + iccid + " type=" + type);
        Toast.makeText(activity, activity.getString(R.string.wx_not_available, sn), Toast.LENGTH_LONG).show();
    }
}
