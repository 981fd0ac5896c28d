/*
 * Gson mapping for a colour tab's resource file. objectFromData parses the JSON text into items,
 * and Gson fills each field by matching its name to a JSON key. Renaming a field therefore leaves
 * it null, or 0, without any error. The nested classes follow the JSON nesting: items holds the
 * settings, the colour list and the colour blocks.
 */
package com.lorvotor.sweetgirl.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * 颜色标签的资源文件：sences 为要染色的场景，colors 为渐变用的三个颜色（整个文件共用），
 * item 为各个颜色块（log 为显示的图片，color 为目标颜色）。
 */
public class ConfigColorFromData {

    private ItemsBean items;

    public static ConfigColorFromData objectFromData(String json) {
        // A new Gson is created on each call; malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private String preurl;
        private String nexturl;
        /**
         * edit and tips are held as strings, so callers have to parse them.
         */
        private String edit;
        private String tips;
        /**
         * Scene numbers come in as strings; DataNode.setSenceNode trims and parses each one.
         */
        private List<String> sences;
        private List<ColorsBean> colors;
        private List<ItemBean> item;

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public List<String> getSences() {
            return sences;
        }

        public List<ColorsBean> getColors() {
            return colors;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String icon;
            private String log;
            private ColorsBean color;

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public ColorsBean getColor() {
                return color;
            }
        }

        /** 一个 RGB 颜色：颜色块自己的颜色和文件共用的渐变色都用它 */
        public static class ColorsBean {
            /**
             * DataNode.setColorNodes copies the channels as [r,g,b]; no range check is made on
             * them here.
             */
            private int r;
            private int g;
            private int b;

            public int getR() {
                return r;
            }

            public int getG() {
                return g;
            }

            public int getB() {
                return b;
            }
        }
    }
}
