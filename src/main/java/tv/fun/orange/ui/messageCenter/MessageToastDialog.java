/*
 * Shows a single message as a popup that cannot be cancelled. newInstance stores the message in
 * the arguments under "dialog_message". onCreate reads the message back, sets the dialog style and
 * reports the display, and onCreateView binds the text and a key listener. The centre key runs the
 * message's action, marks it read and sends a click report. Any key then dismisses the popup, and
 * a delayed task dismisses it after seven seconds if no key arrives. Both showing and dismissing
 * use the variants that allow state loss.
 */
package tv.fun.orange.ui.messageCenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.event.MessageReadEvent;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.bean.message.MessageItemData;
import tv.fun.orange.storage.db.MessageDao;

/** 描述：消息中心弹窗 <br/>
 */

public class MessageToastDialog extends DialogFragment {
    private TextView messageText;

    private MessageItemData message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_toast, container, false);
        initView(view);
        // Without cancelability, the default back handling cannot close the dialog, so the key
        // listener and the timer are the only ways it closes.
        setCancelable(false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message must be loaded before reportActionShow reads its id.
        loadMessage();
        setStyle(STYLE_NORMAL, R.style.home_message_dialog);
        ReportUtil.reportActionShow("15", "" + message.getMsgId());
    }

    private void loadMessage() {
        message = (MessageItemData)getArguments().getSerializable("dialog_message");
    }

    private void initView(final View view) {
        messageText = (TextView)view.findViewById(R.id.tv_dialog_message_content);
        if (message != null) {
            messageText.setText(message.getMessage());
        }
        // The root view takes focus so that key events reach the listener set below.
        view.setFocusable(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the centre key triggers the action, but every key event, including the up
                // event of the same press, ends in dismissal.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    ActionResultBean.ActionResultData data = new ActionResultBean.ActionResultData();
                    data.setId(message.getMsgId());
                    data.setActionParams(message.getActionParam());
                    data.setActionType(message.getActionType());

                    PresenterFactory.getActivitiesUtilsPresenter().isValid(data);

                    //刷新消息中心未读状态
                    EventBus.getDefault().post(new MessageReadEvent());
                    MessageDao.getInstance().markMessageRead(message.getMsgId());

                    ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                    reportInfo.setClickType("35");
                    if (message != null) {
                        reportInfo.setContentId(String.valueOf((message.getMsgId())));
                    }
                    ReportUtil.reportClick(reportInfo);
                }
                // The pending auto-dismiss is removed, so it does not fire after a key has already
                // closed the dialog.
                view.removeCallbacks(dismissTask);
                dismissAllowingStateLoss();
                return true;
            }
        });
        // 7 * 1000 ms closes the popup seven seconds after the view is set up if no key arrives
        // first.
        view.postDelayed(dismissTask, 7 * 1000);
    }

    public static MessageToastDialog newInstance(MessageItemData message) {
        MessageToastDialog dialog = new MessageToastDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog_message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The fragment is added through a transaction committed with commitAllowingStateLoss, so it
     * can be shown even after the host has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Held in a field so the same instance that initView posts can later be removed with
     * removeCallbacks.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissToast();
        }
    };

    public void dismissToast() {
        dismissAllowingStateLoss();
    }
}
