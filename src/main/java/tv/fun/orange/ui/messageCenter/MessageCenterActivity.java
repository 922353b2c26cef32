/*
 * Shows the stored messages in a vertical list, or an empty-state text when there are none.
 * onCreate sets the window background, binds the views and calls loadMessages. loadMessages
 * deletes expired messages through MessageDao and reads the remaining ones on the calling thread
 * while a loading bar is shown. Clicking a row marks an unread message as read in both the
 * database and the shared list, runs the message's action through the activities presenter and
 * sends click reports. Both the list path and the empty path dismiss the loading bar.
 */
package tv.fun.orange.ui.messageCenter;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.bean.message.MessageItemData;
import tv.fun.orange.storage.db.MessageDao;
import tv.fun.orange.utils.BackgroundHelper;

public class MessageCenterActivity extends BaseUMActivity {
    private RecyclerViewExt recyclerView;
    private MessageCenterAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;

    private LinearLayoutManager layoutManager;
    private List<MessageItemData> messages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        initViews();
        loadMessages();
    }

    private void loadMessages() {
        // The bar shown here is dismissed by either showMessageList or showEmpty, so each branch
        // below must end with dismiss.
        LoadingBar.getInstance().show(this);
        // Expired rows are removed before the query, so they never reach the list.
        MessageDao.getInstance().deleteExpiredMessages();
        // The query receives the current time in milliseconds. The returned list is held in
        // messages and passed to the adapter by reference, so status changes made here show up in
        // the rows.
        messages = MessageDao.getInstance().getMessagesAfter(System.currentTimeMillis());
        // A null result and an empty list both lead to the empty state.
        if (messages != null && messages.size() > 0) {
            showMessageList();
        } else {
            showEmpty();
        }
    }

    private void  showMessageList() {
        adapter = new MessageCenterAdapter(this, messages);
        adapter.setOnMessageListener(new MessageCenterAdapter.OnMessageListener() {
            @Override
            public void onMessageRead(int position) {
                // Status 0 marks an unread message. The DAO update, the in-memory change to 1 and
                // notifyItemChanged together hide that row's unread tag, while a message already
                // at 1 skips all three.
                if (messages.get(position).getStatus() == 0) {
                    //标记该消息已点击
                    MessageDao.getInstance().markMessageRead(messages.get(position).getMsgId());
                    messages.get(position).setStatus(1);
                    adapter.notifyItemChanged(position);
                }

                // The action is built and handled whether or not the message was unread, so
                // opening a read message runs its action again.
                ActionResultBean.ActionResultData data = new ActionResultBean.ActionResultData();
                data.setId(messages.get(position).getMsgId());
                data.setActionParams(messages.get(position).getActionParam());
                data.setActionType(messages.get(position).getActionType());

                PresenterFactory.getActivitiesUtilsPresenter().isValid(data);

                // Every click is reported with the message id as the content id, and shareVideo
                // actions also send a second report.
                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                reportInfo.setClickType("37");
                reportInfo.setContentId(String.valueOf(messages.get(position).getMsgId()));
                ReportUtil.reportClick(reportInfo);

                if ("shareVideo".equals(data.getActionType())) {
                    ReportUtil.reportByType("58");
                }
            }
        });

        recyclerView.setAdapter(adapter);

        LoadingBar.getInstance().dismiss();
    }

    private void initViews() {
        recyclerView = (RecyclerViewExt) findViewById(R.id.message_recycler);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout);
        noDataTitle = (TextView)findViewById(R.id.no_data_title);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showEmpty() {
        // The view changes are posted through runOnUiThread, which lets callers on other threads
        // use this public method; from onCreate the Runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTitle.setText(getResources().getString(R.string.no_message));
                LoadingBar.getInstance().dismiss();
            }
        });
    }
}
