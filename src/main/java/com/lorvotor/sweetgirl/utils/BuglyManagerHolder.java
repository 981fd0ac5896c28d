/*
 * Starts Tencent Bugly crash reporting with this app's ID, passing the application context so no
 * Activity is kept alive.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyManagerHolder {
    /** Bugly 后台给本应用分配的 App ID（占位值，发布前换成登记的 ID） */
    public static final String APP_ID = "0000000000";

    public static void initBugly(Context context) {
        CrashReport.initCrashReport(context.getApplicationContext(), APP_ID, false);
    }
}
