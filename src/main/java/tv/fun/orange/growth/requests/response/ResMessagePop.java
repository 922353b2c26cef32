/*
 * Response whose data is a list of FriendMessage. Each one carries message and friend ids, the
 * friend's nickname, an integer friendSex, an icon string and the message text.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;

public class ResMessagePop extends ResBase {
    private List<FriendMessage> data;

    public List<FriendMessage> getData() {
        return data;
    }

    public void setData(List<FriendMessage> data) {
        this.data = data;
    }


    /**
     * FriendMessage is a separate type from ResGetMessages.Message. It adds friendSex, names its
     * text message instead of content, and has no createTime or isRead.
     */
    public static class FriendMessage {
        private String messageId;
        private String friendId;
        private String nickName;
        /**
         * friendSex reads 0 until set. Nothing here maps its values.
         */
        private int friendSex;
        private String icon;
        private String message;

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

        public int getFriendSex() {
            return friendSex;
        }

        public void setFriendSex(int friendSex) {
            this.friendSex = friendSex;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
