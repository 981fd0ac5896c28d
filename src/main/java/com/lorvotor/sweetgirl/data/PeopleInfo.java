/*
 * Mutable, serializable record of one placed layer, with public fields and a few accessors. The
 * constructor sets only the scene, tab, file name, original colour and time. The target colours,
 * scenes and colour file stay null, and the offsets stay 0, until something sets them. clone
 * copies each list, so changing the colours of one copy does not change the other.
 */
package com.lorvotor.sweetgirl.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 形象里的一个图层：场景 sencePos、所属标签 tabPos、图片 Filename、原色 colorFrom、
 * 染色 colorTo / colorTos / colorFile（作用于场景 sences）、拖动偏移和加入时间 time（同一组相同）。
 */
public class PeopleInfo implements Serializable {

    public int sencePos;
    public int tabPos;
    public String Filename;
    public List<Integer> colorFrom;
    public List<Integer> colorTo;
    public List<List<Integer>> colorTos;
    public List<Integer> sences;
    public String colorFile;
    public float movedX, movedY;
    public long time;

    /**
     * The colour list is stored as given, not copied, so the caller and this object share it.
     */
    public PeopleInfo(int sencePos, List<Integer> from, int tabPos, String filename, long time) {
        this.sencePos = sencePos;
        this.colorFrom = from;
        this.tabPos = tabPos;
        this.Filename = filename;
        this.time = time;
    }

    public int getSencePos() {
        return sencePos;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    /** 复制一份，列表也复制，之后改动原对象不影响副本 */
    @Override
    public PeopleInfo clone() {
        // clone does not call super.clone and the class does not implement Cloneable, so no
        // CloneNotSupportedException can occur; copy() keeps a null list null rather than turning
        // it empty.
        PeopleInfo info = new PeopleInfo(sencePos, copy(colorFrom), tabPos, Filename, time);
        info.colorTo = copy(colorTo);
        // colorTos needs two levels of copying; copying only the outer list would leave the inner
        // [r,g,b] lists shared.
        if (colorTos != null) {
            info.colorTos = new ArrayList<>();
            for (List<Integer> color : colorTos) {
                info.colorTos.add(copy(color));
            }
        }
        info.sences = copy(sences);
        // Strings are immutable, so sharing colorFile and Filename with the copy is enough.
        info.colorFile = colorFile;
        info.movedX = movedX;
        info.movedY = movedY;
        return info;
    }

    private static List<Integer> copy(List<Integer> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
