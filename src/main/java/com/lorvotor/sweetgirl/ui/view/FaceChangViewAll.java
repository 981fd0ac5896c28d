/*
 * Scene canvas that adds two things to FaceChangView: a static list of tabs whose layers drawnLast
 * reports as drawn on top, and a tap that selects a layer through setLcationStart.
 */
package com.lorvotor.sweetgirl.ui.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 场景画布（MengActivity2）：FaceChangView 加上最后绘制的tab和点击选中 */
public class FaceChangViewAll extends FaceChangView {
    /** 图层在其它图层之后绘制的tab list*/
    private static ArrayList<Integer> listTabSenceOnLast = new ArrayList<Integer>();

    /**
     * @param screenW 屏幕宽度。画布铺满屏宽的正方形视图，所以触摸到位图的比例一开始就已知，
     *                不必等第一帧显示出来
     */
    public FaceChangViewAll(Context context, int screenW) {
        super(context);
        // The ratio comes from the width alone; an imageYuanH of 1080 on a 720-pixel screen gives
        // 1.5.
        scale = imageYuanH * 1.0f / screenW;
    }

    /**
     * 初始化这个类需要的数据，需要在调用方法之前调用
     *
     * @param listTabSenceOnLast 图层最后绘制（在最上层）的tab list
     */
    public static void setInitSencePos(int YanBaiSencePos, int YanZhuSencePos, List<Integer> coloursImageSencePos, List<Integer> listFairbChange, List<Integer> listFairbChange2, List<Integer> listTabSenceOnLast) {
        FaceChangView.setInitSencePos(YanBaiSencePos, YanZhuSencePos, coloursImageSencePos, listFairbChange, listFairbChange2);
        // The list is cleared and refilled, so it is shared by every instance and only the last
        // call counts.
        FaceChangViewAll.listTabSenceOnLast.clear();
        FaceChangViewAll.listTabSenceOnLast.addAll(listTabSenceOnLast);
    }

    @Override
    protected boolean drawnLast(int tabPos) {
        // The int is boxed, so contains compares by value.
        return listTabSenceOnLast.contains(tabPos);
    }

    /** 点中该tab的图层时返回true，并选中它（同 setLcationStart），供随后的拖动和删除使用 */
    public boolean onClick(int tips, int tabPos, float x, float y) {
        return setLcationStart(tips, tabPos, 0, 0, x, y);
    }
}
