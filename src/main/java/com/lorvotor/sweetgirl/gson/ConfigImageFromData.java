/*
 * Gson mapping for an image tab's resource file. objectFromData turns the JSON text into a
 * file-wide delete flag and a list of entries. Each entry may carry one level of sub-layers. Any
 * key missing from the JSON leaves its field null, 0 or false.
 */
package com.lorvotor.sweetgirl.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * 图片标签的资源文件（标签的 nexturl / nextBurl）：每项是缩略图 log、图层 icon、场景 tips、
 * 图层原色 color，以及同时加上的子图层 item。
 */
public class ConfigImageFromData {

    /**
     * File-level delete flag, separate from the fields of each entry.
     */
    private boolean delete;
    private List<ItemsBean> items;

    public static ConfigImageFromData objectFromData(String json) {
        return new Gson().fromJson(json, ConfigImageFromData.class);
    }

    public boolean isDelete() {
        return delete;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String log;
        private String icon;
        private int tips;
        /**
         * If the JSON has no islock key, this stays false.
         */
        private boolean islock;
        /**
         * The colour is a plain integer list, and its length is not checked here.
         */
        private List<Integer> color;
        private List<ItemBean> item;

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        public boolean getIslock() {
            return islock;
        }

        public List<Integer> getColor() {
            return color;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * Sub-layer entries have no thumbnail log and no nested item list, so nesting stops at one
         * level.
         */
        public static class ItemBean {
            private String icon;
            private int tips;
            private boolean edit;
            private List<Integer> color;

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }

            public List<Integer> getColor() {
                return color;
            }
        }
    }
}
