/*
 * Serializable list item built from tab entries and resource-file entries. Most members are plain
 * accessors. Two setters convert config shapes: setColorNodes turns each ColorsBean into an
 * [r,g,b] list, and setSenceNode trims scene strings and parses them into integers. Children in
 * dataNode are DataNodes too, so serializing a node writes its whole subtree.
 */
package com.lorvotor.sweetgirl.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表里的一项（图片、颜色、背景或人物），由标签和资源文件生成；会被序列化缓存。
 * type 1 为图片，2 为颜色。
 */
public class DataNode implements Serializable {

    private String nextUrl;
    private String preUrl;
    private String log;
    private String icon;
    private int tips;
    private int type;
    private boolean edit;
    /** 资源文件的删除标记 */
    private boolean delete;
    /** 标签的删除标记：再点一次去掉图层 */
    private boolean deleteAdd;
    private boolean lock;
    /** 图片：图层原色；颜色：目标颜色 [r,g,b] */
    private List<Integer> colorNode;
    /** 渐变用的三个颜色，每个 [r,g,b] */
    private List<List<Integer>> colorNodes;
    /** 颜色要染的场景 */
    private List<Integer> senceNode;
    /** 同时加上的子图层 */
    private ArrayList<DataNode> dataNode;
    /** 人物页的一项 */
    public boolean isPs;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean getDeleteAdd() {
        return deleteAdd;
    }

    public void setDeleteAdd(boolean deleteAdd) {
        this.deleteAdd = deleteAdd;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    /** 每个 ColorsBean 存成 [r,g,b] */
    public void setColorNodes(List<ConfigColorFromData.ItemsBean.ColorsBean> colors) {
        // Replaces any earlier list rather than adding to it; a null argument throws
        // NullPointerException. Example: a ColorsBean with r 255, g 0, b 128 becomes [255, 0,
        // 128].
        colorNodes = new ArrayList<>();
        for (ConfigColorFromData.ItemsBean.ColorsBean color : colors) {
            // Arrays.asList gives a fixed-size view, so wrapping it in ArrayList gives each colour
            // a resizable list of its own.
            colorNodes.add(new ArrayList<>(Arrays.asList(color.getR(), color.getG(), color.getB())));
        }
    }

    public List<Integer> getSenceNode() {
        return senceNode;
    }

    /** 配置里的场景是字符串，存成整数 */
    public void setSenceNode(List<String> sences) {
        // Example: [" 3", "12 "] becomes [3, 12]. A non-number throws NumberFormatException after
        // senceNode was already replaced, leaving it partly filled.
        senceNode = new ArrayList<>();
        for (String sence : sences) {
            senceNode.add(Integer.parseInt(sence.trim()));
        }
    }

    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setDataNode(ArrayList<DataNode> dataNode) {
        this.dataNode = dataNode;
    }

    public void setPs(boolean ps) {
        isPs = ps;
    }

    @Override
    public String toString() {
        // Prints the child count rather than the children, so a node with a deep subtree still
        // prints as one short line.
        return "DataNode{type=" + type + ",tips=" + tips + ",icon=" + icon + ",log=" + log
                + ",nextUrl=" + nextUrl + ",lock=" + lock + ",deleteAdd=" + deleteAdd
                + ",colorNode=" + colorNode + ",colorNodes=" + colorNodes + ",senceNode=" + senceNode
                + ",dataNode=" + (dataNode == null ? 0 : dataNode.size()) + ",isPs=" + isPs + "}";
    }
}
