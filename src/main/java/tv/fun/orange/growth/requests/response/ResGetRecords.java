/*
 * Response whose data holds a list of ExchangeRecord entries.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;
import tv.fun.orange.growth.bean.ExchangeRecord;

public class ResGetRecords extends ResBase {
    private RecordsData data;

    public RecordsData getData() {
        return data;
    }

    public void setData(RecordsData data) {
        this.data = data;
    }


    /**
     * RecordsData wraps the list one level down, so the records are read as
     * getData().getRecords(), and either level may be null.
     */
    public static class RecordsData {
        private List<ExchangeRecord> records;

        public List<ExchangeRecord> getRecords() {
            return records;
        }

        public void setRecords(List<ExchangeRecord> records) {
            this.records = records;
        }
    }
}
