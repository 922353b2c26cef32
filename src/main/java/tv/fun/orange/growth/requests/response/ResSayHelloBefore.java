/*
 * Response bean whose data field is a HelloData wrapping a list of message strings.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;

public class ResSayHelloBefore extends ResBase {
    private HelloData data;

    public HelloData getData() {
        return data;
    }

    public void setData(HelloData data) {
        this.data = data;
    }


    /**
     * Wrapper for the data field; messages stays null until setMessages is called, so readers
     * should check before iterating.
     */
    public static class HelloData {
        private List<String> messages;

        public List<String> getMessages() {
            return messages;
        }

        public void setMessages(List<String> messages) {
            this.messages = messages;
        }
    }
}
