// Stand-in for XXPermissions (com.hjq.permissions.OnPermissionCallback), the permission library, which no
// registry serves: the result of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** allGranted is false when only some of the permissions were granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** doNotAskAgain: the system will not ask for a runtime permission again (only its settings can grant it). */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
