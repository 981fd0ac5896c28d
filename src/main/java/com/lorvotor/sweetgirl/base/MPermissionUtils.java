/*
 * Checks runtime permissions and asks only for those not yet granted. When nothing is missing, the
 * listener is called at once. Otherwise the listener and the request code are held in static
 * fields until BaseActivity forwards the system's result. Only one request can be pending at a
 * time, because a new request overwrites the stored listener and code.
 */
package com.lorvotor.sweetgirl.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调，否则申请并保存监听，结果由 BaseActivity 转交过来。
 */
public class MPermissionUtils {
    /**
     * -1 means no request has been made yet; the forwarded requestCode is compared against this
     * value.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // Stored before asking, so that the forwarded result can be matched to this request.
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /** BaseActivity.onRequestPermissionsResult 调用 */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Results with another request code, or results that arrive after the listener was used,
        // are ignored.
        if (mOnPermissionListener == null || requestCode != mRequestCode)
            return;
        OnPermissionListener listener = mOnPermissionListener;
        // Cleared before the callback, so a repeated result is not delivered twice and the
        // listener is not kept alive. Example: grantResults {GRANTED, DENIED} ends with granted
        // false and calls onPermissionDenied.
        mOnPermissionListener = null;
        // 用户取消时 grantResults 为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                granted = false;
        }
        if (granted)
            listener.onPermissionGranted();
        else
            listener.onPermissionDenied();
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
