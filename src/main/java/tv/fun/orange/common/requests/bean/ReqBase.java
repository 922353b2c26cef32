package tv.fun.orange.common.requests.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the request parameter beans: their properties (getters) become the query string,
 * name=value joined by '&', in name order; empty values are left out.
 */
public class ReqBase {

    private Map<String, Object> params() {
        Object json = JSON.toJSON(this);
        Map<String, Object> sorted = new TreeMap<>();
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                if (e.getValue() != null && String.valueOf(e.getValue()).length() > 0) {
                    sorted.put(e.getKey(), e.getValue());
                }
            }
        }
        return sorted;
    }

    private String join(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = String.valueOf(e.getValue());
            if (encode) {
                try {
                    v = URLEncoder.encode(v, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                }
            }
            sb.append(e.getKey()).append('=').append(v);
        }
        return sb.toString();
    }

    /** name=value&... with the values as they are. */
    public String toGetParams() {
        return join(false);
    }

    /** name=value&... with the values URL-encoded. */
    public String toUrlEncodedParams() {
        return join(true);
    }
}
