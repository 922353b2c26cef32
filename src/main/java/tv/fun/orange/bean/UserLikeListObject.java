/*
 * Carries a reply of a return code, a message and a list of UserLikeItem, each with an int id, a
 * name, an image and a flag for whether it is picked. The class only stores values and does not
 * track changes to the flags.
 */
package tv.fun.orange.bean;

import java.util.List;

/** The interests a user can pick (and which are picked). */
public class UserLikeListObject {
    private String retCode;
    private String retMsg;
    private List<UserLikeItem> data;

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

    public List<UserLikeItem> getData() {
        return data;
    }

    public void setData(List<UserLikeItem> data) {
        this.data = data;
    }

    public static class UserLikeItem {
        /**
         * An int, 0 when never set; nothing here checks that ids are unique across the list.
         */
        private int like_id;
        private String name;
        private String img;
        /**
         * False by default; setIs_like changes only this object and sends nothing anywhere.
         */
        private boolean is_like;

        public int getLike_id() {
            return like_id;
        }

        public void setLike_id(int like_id) {
            this.like_id = like_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

    }
}
