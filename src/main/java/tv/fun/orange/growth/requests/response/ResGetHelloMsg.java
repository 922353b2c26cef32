/*
 * Response whose data is a plain list of strings. The list is held and returned by reference.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;

public class ResGetHelloMsg extends ResBase {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
