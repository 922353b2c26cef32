package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Filter page data: one FilterData per media type, each with its sort orders and its filter
 * conditions; every condition is a code (the query key) with its options.
 */
public class FilterObject {
    private String retCode;
    private List<FilterData> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<FilterData> getData() {
        return data;
    }

    public void setData(List<FilterData> data) {
        this.data = data;
    }

    /** One media type (code = mtype) with its orders and filters. */
    public static class FilterData {
        private String code;
        private String name;
        private FilterCondition orders;
        private List<FilterCondition> filters;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public FilterCondition getOrders() {
            return orders;
        }

        public void setOrders(FilterCondition orders) {
            this.orders = orders;
        }

        public List<FilterCondition> getFilters() {
            return filters;
        }

        public void setFilters(List<FilterCondition> filters) {
            this.filters = filters;
        }
    }

    /** One condition: its query key (code) and the options to pick from. */
    public static class FilterCondition {
        private String code;
        private String name;
        private List<FilterOption> options;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FilterOption> getOptions() {
            return options;
        }

        public void setOptions(List<FilterOption> options) {
            this.options = options;
        }
    }

    /** One option: the value sent (key) and the text shown (name). */
    public static class FilterOption {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
