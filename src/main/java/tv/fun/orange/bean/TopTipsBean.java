/*
 * Wraps a reply of a return code, a message and one TopTipsData holding a list of day numbers plus
 * a title, content, image and url. Only accessors are present; deciding whether today is among the
 * days is left to callers.
 */
package tv.fun.orange.bean;

import java.util.List;

/** Wake-up tips: the days of the week they show on, and the tip. */
public class TopTipsBean {
    private String retCode;
    private String retMsg;
    private TopTipsData data;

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

    public TopTipsData getData() {
        return data;
    }

    public void setData(TopTipsData data) {
        this.data = data;
    }

    public static class TopTipsData {
        /**
         * Boxed Integers; the list may be null, and unboxing a null element into an int throws a
         * NullPointerException.
         */
        private List<Integer> days;
        private String title;
        private String content;
        private String img;
        /**
         * Null when never set, like every other field here, so a caller opening it must check
         * first.
         */
        private String url;

        public List<Integer> getDays() {
            return days;
        }

        public void setDays(List<Integer> days) {
            this.days = days;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
