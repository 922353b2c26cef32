package tv.fun.orange.base.bean;

/**
 * Items of a recommendation floor built from local records (the education history row).
 */
public class RecommendFloorData {

    /** One item: what it opens (action template, media or topic id) and how it is shown. */
    public static class MediaData {
        private String action_template;
        private String media_id;
        private String topic_id;
        private String mtype;
        private String name;
        private String still;
        private String poster;

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }
    }
}
