// Stand-in for the XXPermissions library (com.hjq.permissions): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** allGranted: every permission asked for was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** doNotAskAgain: the user refused for good; only the app's settings can grant it now. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
