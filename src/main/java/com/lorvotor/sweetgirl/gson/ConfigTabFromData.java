/*
 * Gson mapping for a tab configuration file. objectFromData parses the whole file in one call. The
 * result's items holds the scene numbers used for drawing and colouring, the pairs of style
 * prefixes, the default look def and the tab list item. The nested static classes follow the JSON
 * nesting. Any key missing from the file leaves its field null or 0, so every list getter can
 * return null.
 */
package com.lorvotor.sweetgirl.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * 标签页配置（assets/xml/config1.json、config2.json）：场景设置、默认形象 def 和标签列表 item。
 * 字段名就是 JSON 的键名。
 */
public class ConfigTabFromData {

    /**
     * The only top-level field, so the JSON needs an "items" object; otherwise getItems returns
     * null.
     */
    private ItemsBean items;

    public static ConfigTabFromData objectFromData(String json) {
        // Malformed text throws JsonSyntaxException; a new Gson is created on each call.
        return new Gson().fromJson(json, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /** 眼白场景、眼珠场景 */
        private int sencePosYanBai;
        private int sencePosYanZhu;
        /** 成对图片（_f0/_f1）的彩色场景 */
        private List<Integer> sencePosAndColoursImage;
        /** 用遮罩图染色的场景、按 HSB 染相同颜色的场景 */
        private List<Integer> listFairbChange;
        private List<Integer> listFairbChangeHsb;
        /** 多图片标签的序号，以及每个多图片标签的场景组 */
        private List<Integer> listTabSenceMoreThanOne;
        private List<List<Integer>> listTabSenceSenceMoreThanOne;
        /** 最后绘制的标签（场景页） */
        private List<Integer> listTabSenceOnLast;
        /** 两种风格的缩略图路径前缀对 */
        private List<List<String>> listTitleStyle;
        /**
         * Gson keeps JSON array order, so def and item list their entries in the order they appear
         * in the file.
         */
        private List<DefBean> def;
        private List<ItemBeanX> item;

        public int getSencePosYanBai() {
            return sencePosYanBai;
        }

        public int getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListFairbChangeHsb() {
            return listFairbChangeHsb;
        }

        public List<Integer> getListTabSenceMoreThanOne() {
            return listTabSenceMoreThanOne;
        }

        public List<List<Integer>> getListTabSenceSenceMoreThanOne() {
            return listTabSenceSenceMoreThanOne;
        }

        public List<Integer> getListTabSenceOnLast() {
            return listTabSenceOnLast;
        }

        public List<List<String>> getListTitleStyle() {
            return listTitleStyle;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        /** 一个标签：tips 为场景号，0 为背景页，负数为颜色页 */
        public static class ItemBeanX {
            /**
             * Every field of a tab is a string, including edit, delete and tips, so callers parse
             * tips into a scene number; for example, "-1" marks a colour tab and "0" the
             * background tab.
             */
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            private String nextBurl;
            private String edit;
            private String delete;
            private String tips;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getNextBurl() {
                return nextBurl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }
        }

        /** 默认形象的一组图层：tab 为标签序号，iconb/colorb 为第二种风格 */
        public static class DefBean {
            /**
             * tab is a string, so callers must parse it before using it as a tab number.
             */
            private String tab;
            private String icon;
            private String iconb;
            /**
             * tips is an int here, unlike the string ItemBeanX.tips.
             */
            private int tips;
            /**
             * color and colorb are the layer colours for the first and second style; when a key is
             * missing, its list stays null.
             */
            private List<Integer> color;
            private List<Integer> colorb;
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public String getIconb() {
                return iconb;
            }

            public int getTips() {
                return tips;
            }

            public List<Integer> getColor() {
                return color;
            }

            public List<Integer> getColorb() {
                return colorb;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            /**
             * Sub-layer of a default entry: the same shape without a tab field or nested items.
             */
            public static class ItemBean {
                private String icon;
                private String iconb;
                private int tips;
                private List<Integer> color;
                private List<Integer> colorb;

                public String getIcon() {
                    return icon;
                }

                public String getIconb() {
                    return iconb;
                }

                public int getTips() {
                    return tips;
                }

                public List<Integer> getColor() {
                    return color;
                }

                public List<Integer> getColorb() {
                    return colorb;
                }
            }
        }
    }
}
