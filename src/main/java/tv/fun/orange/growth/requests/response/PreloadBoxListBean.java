/*
 * Response holding a list of boxes parsed from the reply. Each box carries an integer id, a name,
 * vv, status and index.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;

public class PreloadBoxListBean extends ResBase {
    /**
     * data is null until setData is called. The getter returns the list itself, not a copy.
     */
    private List<PreloadBoxInfo> data;

    public List<PreloadBoxInfo> getData() {
        return data;
    }

    public void setData(List<PreloadBoxInfo> data) {
        this.data = data;
    }


    /**
     * Plain bean of getters and setters. Its int fields read 0 until set, and nothing here orders
     * the boxes by index.
     */
    public static class PreloadBoxInfo {
        private int id;
        private String name;
        private int vv;
        private int status;
        private int index;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVv() {
            return vv;
        }

        public void setVv(int vv) {
            this.vv = vv;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
