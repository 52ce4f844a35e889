/*
 * Handles the storage permission result for its fragment. A grant sets the fragment's flag and
 * starts a scan, but only while the junk service reports it is running. Any denial clears the flag
 * and finishes the activity. When the user chose not to be asked again, the permission settings
 * page is opened first.
 */
package app.junk.clean;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.junk.api.JunkService;

import java.util.List;

/**
 * 权限申请回调
 */
public class PermissionGrantCallback implements OnPermissionCallback {
    final public EasyCleanFragment owner;
    public PermissionGrantCallback(EasyCleanFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        owner.storagePermissionGranted = true;
        //有权限，并且扫描服务在进行中，则开始扫描
        if (JunkService.isRunning) {
            owner.startScanIfAttached();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            //权限被拒绝且不再询问，尝试跳转到权限设置页面
            XXPermissions.startPermissionActivity(owner.getActivity(), permissions);
        }
        owner.storagePermissionGranted = false;
        // Runs on every denial, so the screen never stays open without the permission.
        owner.getActivity().finish();
    }

}
