// Stand-in for the GDT ad SDK (com.qq.e): SDK start-up. No network: the stand-in serves blank
// ads, so starting it only records the app id.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();

    public static GDTADManager getInstance() {
        return instance;
    }

    public void initWith(Context context, String appId) {
        Log.i("GDTADManager", "init appId:" + appId + ", package:" + context.getPackageName());
    }
}
