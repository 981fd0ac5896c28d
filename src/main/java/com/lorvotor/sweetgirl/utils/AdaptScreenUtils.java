/*
 * Scales a 480x800 design grid to the real screen size, which is read once at construction. It
 * places views in a RelativeLayout, with margins from the scaled x and y. The three addView
 * variants differ only in which axis scales each of the four rect values.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 480x800 设计网格：把设计单位换算成屏幕像素，并按 {w, h, x, y} 把 View 放进 RelativeLayout。
 */
public class AdaptScreenUtils {
    private static final int DESIGN_W = 480;
    private static final int DESIGN_H = 800;
    private final int w;
    private final int h;

    public AdaptScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        w = dm.widthPixels;
        h = dm.heightPixels;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int screenTransformW(int value) {
        // Multiplying before dividing keeps precision: on a 720-wide screen, 240 becomes
        // 240*720/480 = 360, and any remainder is dropped.
        return value * w / DESIGN_W;
    }

    public int screenTransformH(int value) {
        // On a 1280-high screen, 400 becomes 640.
        return value * h / DESIGN_H;
    }

    public double ZoomW(int value) {
        // Not rounded: a 720-wide screen returns 1.5 times value.
        return w * 1.0 / DESIGN_W * value;
    }

    /** 宽和 x 按宽度比例，高和 y 按高度比例 */
    public void addView(View view, int[] rect, RelativeLayout parent) {
        add(view, screenTransformW(rect[0]), screenTransformH(rect[1]), screenTransformW(rect[2]), screenTransformH(rect[3]), parent);
    }

    /** 全部按宽度比例，正方形保持正方形 */
    public void addViewWidth(View view, int[] rect, RelativeLayout parent) {
        add(view, screenTransformW(rect[0]), screenTransformW(rect[1]), screenTransformW(rect[2]), screenTransformW(rect[3]), parent);
    }

    /** 大小和 x 按宽度比例，y 按高度比例 */
    public void addViewWidthH(View view, int[] rect, RelativeLayout parent) {
        add(view, screenTransformW(rect[0]), screenTransformW(rect[1]), screenTransformW(rect[2]), screenTransformH(rect[3]), parent);
    }

    private static void add(View view, int width, int height, int x, int y, RelativeLayout parent) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // Size goes into the layout params and position into the left and top margins, so
        // placement is relative to the parent's top-left corner.
        parent.addView(view, params);
    }
}
