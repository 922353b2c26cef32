/*
 * Response to the advert polling request, wrapping a single integer status in a nested data
 * object.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * status 1: the advert was played.
 */
public class ResAdPollingStatus extends ResBase {
    private StatusData data;

    public StatusData getData() {
        return data;
    }

    public void setData(StatusData data) {
        this.data = data;
    }


    public static class StatusData {
        /**
         * status reads 0 until set, and data itself can be null, so check getData() != null before
         * reading the status.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
