/*
 * Holds the parsed recipes-by-tag answer: a status code and message around a DataBean. Its items
 * list gives each recipe's id, name and cover image. Nothing here validates retCode or guards
 * against a null data or items.
 */
package tv.fun.orange.media.bean.foods;

import java.util.List;

/**
 * Answer of the recipes-by-tag request: the recipes (picture teaching) of one tag.
 */
public class RecipeTeachImageBean {
    private String retCode;
    private String retMsg;
    private DataBean data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; check both data and this list before iterating.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /** One recipe: id, name and cover. */
        public static class ItemsBean {
            /**
             * An int here, so a missing id reads 0 and can't be told apart from a real id of 0.
             */
            private int recipe_id;
            private String name;
            private String cover_img;

            public int getRecipe_id() {
                return recipe_id;
            }

            public void setRecipe_id(int recipe_id) {
                this.recipe_id = recipe_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }
        }
    }
}
