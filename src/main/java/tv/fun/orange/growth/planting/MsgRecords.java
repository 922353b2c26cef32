/*
 * Holds the system and friend message lists last set from the server and tracks their read state.
 * A message with isRead 0 counts as unread, and a null list counts as empty. updateMsgStatus
 * changes one message by id and can post EventReadAllMessages when nothing unread is left.
 * markAllRead sets every message to read but posts no event.
 */
package tv.fun.orange.growth.planting;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.growth.event.EventReadAllMessages;

import tv.fun.orange.growth.requests.response.ResGetMessages;

/**
 * The messages of the planting game last loaded from the server (system and friends).
 */
public class MsgRecords {
    private List<ResGetMessages.Message> systemMessages;
    private List<ResGetMessages.Message> friendMessages;

    /**
     * Returns a new instance with both lists null, so it reports no unread messages until lists
     * are set.
     */
    public static MsgRecords newRecords() {
        return new MsgRecords();
    }

    public List<ResGetMessages.Message> getSystemMessages() {
        return systemMessages;
    }

    public void setSystemMessages(List<ResGetMessages.Message> systemMessages) {
        this.systemMessages = systemMessages;
    }

    public List<ResGetMessages.Message> getFriendMessages() {
        return friendMessages;
    }

    public void setFriendMessages(List<ResGetMessages.Message> friendMessages) {
        this.friendMessages = friendMessages;
    }

    public boolean hasUnreadMessage() {
        // True if any message in either list has isRead 0.
        return hasUnread(systemMessages) || hasUnread(friendMessages);
    }

    /**
     * Sets the read state of one message; notify posts EventReadAllMessages once none is unread.
     */
    public void updateMsgStatus(String messageId, int isRead, boolean notify) {
        // Both lists are searched, since the same id may appear in either.
        update(systemMessages, messageId, isRead);
        update(friendMessages, messageId, isRead);
        // The event fires on every notified update that leaves nothing unread, including one that
        // changed no message.
        if (notify && !hasUnreadMessage()) {
            EventBus.getDefault().post(new EventReadAllMessages());
        }
    }

    private static void update(List<ResGetMessages.Message> messages, String messageId, int isRead) {
        // A null list or id changes nothing, and every message with a matching id is set.
        if (messages != null && messageId != null) {
            for (ResGetMessages.Message message : messages) {
                if (messageId.equals(message.getMessageId())) {
                    message.setIsRead(isRead);
                }
            }
        }
    }

    public void markAllRead() {
        markRead(systemMessages);
        markRead(friendMessages);
    }

    private static boolean hasUnread(List<ResGetMessages.Message> messages) {
        if (messages != null) {
            for (ResGetMessages.Message message : messages) {
                if (message.getIsRead() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void markRead(List<ResGetMessages.Message> messages) {
        if (messages != null) {
            for (ResGetMessages.Message message : messages) {
                // Lists are changed in place, so whoever holds these message objects sees them as
                // read.
                message.setIsRead(1);
            }
        }
    }
}
