/*
 * Response carrying messages split into two lists, system messages and friend messages, both of
 * the nested Message type. MessagesData groups the two lists under data. Each Message holds a
 * message id and a friend id, the sender's nickname and icon, the content, a creation time kept as
 * a string, and an integer read flag.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;
import tv.fun.orange.common.requests.bean.ResBase;

public class ResGetMessages extends ResBase {
    private MessagesData data;

    public MessagesData getData() {
        return data;
    }

    public void setData(MessagesData data) {
        this.data = data;
    }


    public static class MessagesData {
        /**
         * Either list may be null until set, independently of the other, so check both before
         * iterating.
         */
        private List<Message> systemMessages;
        private List<Message> friendMessages;

        public List<Message> getSystemMessages() {
            return systemMessages;
        }

        public void setSystemMessages(List<Message> systemMessages) {
            this.systemMessages = systemMessages;
        }

        public List<Message> getFriendMessages() {
            return friendMessages;
        }

        public void setFriendMessages(List<Message> friendMessages) {
            this.friendMessages = friendMessages;
        }
    }

    public static class Message {
        /**
         * messageId is a String, the same type as the msgId that ReqReadMessage sends.
         */
        private String messageId;
        private String friendId;
        private String nickName;
        private String icon;
        private String content;
        /**
         * createTime is kept as the raw string. Nothing here parses or compares it.
         */
        private String createTime;
        /**
         * isRead is an int rather than a boolean and reads 0 until set.
         */
        private int isRead;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
