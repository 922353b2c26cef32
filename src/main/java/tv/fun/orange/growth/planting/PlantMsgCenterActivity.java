/*
 * On creation, fills the system and friend lists from the message records that the planting
 * manager keeps, one text row per message. It then sends a read request for each message whose
 * read flag is 0 and marks the records as read. Last, it posts an event on the default EventBus so
 * other screens can update. Nothing here reads the results of the read requests.
 */
package tv.fun.orange.growth.planting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.event.EventReadAllMessages;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResGetMessages;

/**
 * Messages of the planting game (system and friends). Opening it reports the unread ones as read.
 */
public class PlantMsgCenterActivity extends BaseUMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_msg_center);
        // The records are read once; messages that arrive later don't show until the screen is
        // opened again.
        MsgRecords records = GrowthManager.getInstance().getPlantingManager().getMsgRecords();
        fill((LinearLayout) findViewById(R.id.plant_msg_system_list), records.getSystemMessages());
        fill((LinearLayout) findViewById(R.id.plant_msg_friend_list), records.getFriendMessages());
        // One request is sent per unread message, not one for all.
        reportRead(records.getSystemMessages());
        reportRead(records.getFriendMessages());
        records.markAllRead();
        // Posted after markAllRead, so subscribers that read the records already see them marked.
        EventBus.getDefault().post(new EventReadAllMessages());
    }

    private void fill(LinearLayout list, List<ResGetMessages.Message> messages) {
        // A null list leaves its section empty.
        if (messages == null) {
            return;
        }
        for (ResGetMessages.Message message : messages) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_plant_msg, list, false);
            item.setText(message.getContent());
            list.addView(item);
        }
    }

    private void reportRead(List<ResGetMessages.Message> messages) {
        if (messages == null) {
            return;
        }
        for (ResGetMessages.Message message : messages) {
            // Only messages with a read flag of 0 are sent; any other value counts as already
            // read.
            if (message.getIsRead() == 0) {
                GrowthApi.readMessage(message.getMessageId(), new ComCallbackAdapter());
            }
        }
    }
}
