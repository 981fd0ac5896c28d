/*
 * Serializable description of one tab, with plain getters and setters and no other logic. Because
 * it is Serializable, it can travel in an Intent or Bundle, or be written out as an object.
 */
package com.lorvotor.sweetgirl.data;

import java.io.Serializable;

/**
 * 一个标签页：tips 为它的场景号（0 背景页，负数颜色页），layer 为它在配置里的序号，
 * nextUrl / nextBUrl 为两种风格的资源文件。
 */
public class LayoutNode implements Serializable {

    private String title;
    private String icon;
    private String log;
    private String nextUrl;
    private String nextBUrl;
    /**
     * edit and delete are booleans here and tips and layer are ints, while
     * ConfigTabFromData.ItemBeanX holds edit, delete and tips as strings.
     */
    private boolean edit;
    private boolean delete;
    private int tips;
    private int layer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getNextBUrl() {
        return nextBUrl;
    }

    public void setNextBUrl(String nextBUrl) {
        this.nextBUrl = nextBUrl;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
