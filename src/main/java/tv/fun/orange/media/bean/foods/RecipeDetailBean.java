/*
 * Holds the parsed recipe detail answer: a status code and message around one DataBean. That
 * DataBean has the recipe's text fields, its anchor's name, icon and recipe count, a list of
 * ingredients (MajorBean) and a list of cooking steps (CookStepBean). The classes only store
 * values. Nothing here checks retCode, sorts steps by position or chooses between a step's thumb
 * and image, so callers do those.
 */
package tv.fun.orange.media.bean.foods;

import java.util.List;

/**
 * Answer of the recipe detail request: the recipe, its anchor, its ingredients (major) and its
 * cooking steps.
 */
public class RecipeDetailBean {
    /**
     * retCode is a String here, unlike the int in BaseMediaEntity, so compare it as text, as
     * RetrieveTabObject does with "200".
     */
    private String retCode;
    private String retMsg;
    /**
     * Null until set; check it before reading any recipe field.
     */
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
        private String name;
        private String cover_img;
        private String cook_story;
        /**
         * cook_time and cook_difficulty are stored as text rather than numbers, so any unit or
         * label stays exactly as received.
         */
        private String cook_time;
        private String cook_difficulty;
        private String anchor_name;
        private String anchor_icon;
        /**
         * An int, so an absent count reads 0, the same as a real count of zero.
         */
        private int anchor_recipe_cnt;
        /**
         * One string, not a list; this class does not split it into separate tags.
         */
        private String tags;
        private List<MajorBean> major;
        /**
         * Each step carries its own position, so list order and step number can differ; nothing
         * here reorders them.
         */
        private List<CookStepBean> cook_step;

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

        public String getCook_story() {
            return cook_story;
        }

        public void setCook_story(String cook_story) {
            this.cook_story = cook_story;
        }

        public String getCook_time() {
            return cook_time;
        }

        public void setCook_time(String cook_time) {
            this.cook_time = cook_time;
        }

        public String getCook_difficulty() {
            return cook_difficulty;
        }

        public void setCook_difficulty(String cook_difficulty) {
            this.cook_difficulty = cook_difficulty;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public String getAnchor_icon() {
            return anchor_icon;
        }

        public void setAnchor_icon(String anchor_icon) {
            this.anchor_icon = anchor_icon;
        }

        public int getAnchor_recipe_cnt() {
            return anchor_recipe_cnt;
        }

        public void setAnchor_recipe_cnt(int anchor_recipe_cnt) {
            this.anchor_recipe_cnt = anchor_recipe_cnt;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public List<MajorBean> getMajor() {
            return major;
        }

        public void setMajor(List<MajorBean> major) {
            this.major = major;
        }

        public List<CookStepBean> getCook_step() {
            return cook_step;
        }

        public void setCook_step(List<CookStepBean> cook_step) {
            this.cook_step = cook_step;
        }

        @Override
        public String toString() {
            // Leaves out cover_img, cook_story, anchor_icon and both lists, so the printed form
            // shows no image addresses, story text, ingredients or steps.
            return "DataBean{name='" + name + "', cook_time='" + cook_time + "', cook_difficulty='" + cook_difficulty
                    + "', anchor_name='" + anchor_name + "', anchor_recipe_cnt=" + anchor_recipe_cnt + ", tags='" + tags + "'}";
        }

        /** One ingredient: its name (title) and amount (note). */
        public static class MajorBean {
            private String title;
            private String note;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }

        /** One cooking step: its number, text and picture (thumb, else image). */
        public static class CookStepBean {
            /**
             * An int, so a missing step number reads 0.
             */
            private int position;
            private String content;
            /**
             * thumb and image are both stored unchanged; picking one is left to whoever reads this
             * bean.
             */
            private String thumb;
            private String image;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
