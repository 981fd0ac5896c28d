/*
 * Plain serializable holder of one layer's position and size, filled from one line of imginfo.txt.
 */
package com.lorvotor.sweetgirl.data;

import java.io.Serializable;

/** 图层图片在 600x600 画布上的位置和大小 */
public class ImageInfo implements Serializable {

    public int x, y, w, h;

    public ImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
