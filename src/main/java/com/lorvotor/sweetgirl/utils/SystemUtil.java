/*
 * Static getters for the package name, version code, locale country and screen width.
 */
package com.lorvotor.sweetgirl.utils;

import com.lorvotor.sweetgirl.app.BaseApplication;

/** 应用与设备信息，取自 BaseApplication.getAppContext() */
public class SystemUtil {

    public static String PackgeName() {
        return BaseApplication.getAppContext().getPackageName();
    }

    public static int VersionCode() {
        // Throws NumberFormatException if the version string is not a plain integer.
        return Integer.parseInt(BaseApplication.getAppVersionCode(BaseApplication.getAppContext()));
    }

    /** 当前语言设置的国家代码，如 "CN" */
    public static String Country() {
        return BaseApplication.getAppContext().getResources().getConfiguration().locale.getCountry();
    }

    /** 屏幕宽度(px) */
    public static int Width() {
        // The width in the current orientation.
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
