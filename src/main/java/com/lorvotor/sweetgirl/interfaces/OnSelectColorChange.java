package com.lorvotor.sweetgirl.interfaces;

import java.util.List;

/** 取色器和页面之间的接口 */
public interface OnSelectColorChange {

    /** 选中颜色 color [r,g,b]，作用于场景 sences */
    void setColorChange(List<Integer> color, List<Integer> sences);

    /** 当前场景已染的颜色，没有则为 null */
    List<Integer> getColorValue();

    /** 当前颜色页要染的场景 */
    List<Integer> getSenceValue();
}
