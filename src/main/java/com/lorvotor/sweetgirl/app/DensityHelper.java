/*
 * Rescales screen density so that a fixed design width in dp spans the full pixel width of the
 * screen. activate applies this to the Application at once, then to each Activity as it is
 * created, through a lifecycle callback. resetDensity derives density, scaledDensity and
 * densityDpi and writes all three into both the given context's metrics and the application's.
 */
package com.lorvotor.sweetgirl.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：改写 DisplayMetrics 的 density，使设计稿宽度(dp)正好铺满屏幕宽度。
 */
public class DensityHelper {
    private final Application application;
    private final float designWidth;

    public DensityHelper(Context context, float designWidth) {
        // getApplicationContext must return the Application here, or the cast throws
        // ClassCastException.
        this.application = (Application) context.getApplicationContext();
        this.designWidth = designWidth;
    }

    /** 作用于 Application，并让之后创建的每个 Activity 都适配 */
    public void activate() {
        resetDensity(application, designWidth);
        // Each call to activate registers another callback, so it is meant to be called once.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                resetDensity(activity, designWidth);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** 按 context 的屏幕宽度重新计算 density，写到 context 和 Application 的 Resources 上 */
    public static void resetDensity(Context context, float designWidth) {
        DisplayMetrics current = context.getResources().getDisplayMetrics();
        // Example: widthPixels 1080 with designWidth 360 gives density 3.0, so a 360dp-wide view
        // fills the screen.
        float density = current.widthPixels / designWidth;
        // 保持用户设置的字体缩放比例
        float scaledDensity = density * current.scaledDensity / current.density;
        // DENSITY_DEFAULT is 160, so density 3.0 gives densityDpi 480; the cast drops any
        // fraction.
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        // Both sets of metrics are changed so resources looked up through either context report
        // the same values; when context is the Application itself, both entries point to its own
        // resources.
        DisplayMetrics[] metrics = {context.getApplicationContext().getResources().getDisplayMetrics(),
                context.getResources().getDisplayMetrics()};
        for (DisplayMetrics dm : metrics) {
            dm.density = density;
            dm.scaledDensity = scaledDensity;
            dm.densityDpi = densityDpi;
        }
    }
}
