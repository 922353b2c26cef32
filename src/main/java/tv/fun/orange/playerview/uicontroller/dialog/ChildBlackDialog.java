/*
 * Shows one reusable dialog in three modes: an unlock prompt for content that is blocked, and
 * confirmations to add or to remove an item from the child blacklist. Each show method fills the
 * title, content, tip and button texts, remembers the item's data, shows the dialog and then
 * records the mode. onClick reads that mode to save or delete the entry through UserDao, or to
 * send the user to login or to password entry, reports the click and dismisses. Cancelling
 * notifies the ChildBlackDialogListener if one is set.
 */
package tv.fun.orange.playerview.uicontroller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.playerview.R;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;

public class ChildBlackDialog extends Dialog implements View.OnClickListener {

    private final static String TAG = "ChildBlackDialog";

    private TextView titleView;
    private TextView contentView;
    private TextView tipView;
    private Button okButton;

    /**
     * Stays -1 until a show method runs. After that it is 0 for the unlock prompt, 1 for add and 2
     * for remove, and onClick branches on it.
     */
    private int mode;

    private Context context;
    private OnCancelListener cancelListener;

    /**
     * showRemoveBlack sets only the id and name, so the cover and source keep whatever an earlier
     * showAddBlack call on this instance stored.
     */
    private String blackId;
    private String blackName;
    private String blackCover;
    private String blackSource;

    private ChildBlackDialogListener listener;

    public ChildBlackDialog(Context context) {
        super(context, R.style.Child_Black_Dialog);
        this.mode = -1;
        this.context = context;
        setContentView(R.layout.child_black_dialog_layout);
        okButton = (Button)findViewById(R.id.btn_child_add_black_ok);
        titleView = (TextView)findViewById(R.id.tv_child_black_title);
        contentView = (TextView)findViewById(R.id.tv_child_black_content);
        tipView = (TextView)findViewById(R.id.tv_child_black_tip);
        okButton.setOnClickListener(this);

        // setCancelable(true) lets the back key cancel the dialog, and this forwards that cancel
        // to the listener. A plain dismiss() does not call it.
        cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.dismiss();
            }
        };
        setCancelable(true);
        setOnCancelListener(cancelListener);
    }

    public  void showUnlockPrompt() {
        okButton.setText(context.getResources().getString(R.string.cannot_play_go_unlock));
        titleView.setText(context.getResources().getString(R.string.cannot_play_in_black));
        contentView.setText(context.getResources().getString(R.string.cannot_play_in_black_content));
        tipView.setText(context.getResources().getString(R.string.set_child_black));
        show();
        // The mode is assigned after show(), so it is in place by the time the user can press the
        // button.
        mode = 0;
    }

    public  void showRemoveBlack(String id,String name) {
        // An empty id or name returns at once. Nothing is shown, and the stored data and mode stay
        // as they were.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) return;
        blackId = id;
        blackName = name;
        String shortName = name;
        // Names longer than six characters are cut, so "ABCDEFGH" becomes "ABCDEF...". A name of
        // exactly six characters is shown whole.
        if (name.length() > 6) shortName = name.substring(0,6) + "...";
        okButton.setText(context.getResources().getString(R.string.ok));
        titleView.setText(context.getResources().getString(R.string.player_child_black_tips));
        contentView.setText(context.getResources().getString(R.string.remove_child_black_content, shortName));
        tipView.setText(context.getResources().getString(R.string.remove_child_black_tip));
        show();
        mode = 2;
    }

    public  void showAddBlack(String id, String name,String cover, String source) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) return;
        blackName = name;
        blackId = id;
        blackCover = cover;
        blackSource = source;
        String shortName = name;
        if (name.length() > 6) shortName = name.substring(0,6) + "...";
        okButton.setText(context.getResources().getString(R.string.ok));
        titleView.setText(context.getResources().getString(R.string.player_child_black_tips));
        contentView.setText(context.getResources().getString(R.string.add_child_black_content, shortName));
        tipView.setText(context.getResources().getString(R.string.add_child_black_tip));
        show();
        mode = 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i(TAG, "onClick, id:" + id);
        if (id == R.id.btn_child_add_black_ok) {
            // Every button click is reported with blackId as the content id. In the unlock mode no
            // click type is set, and blackId is whatever a previous add or remove call left there,
            // or null.
            ClickReportInfo info = ClickReportInfo.copyInstance();
            info.setContentId(blackId);
            if (mode == 1) {
                info.setClickType("200014");
                UserDao.getInstance().saveChildBlack(blackId,blackName,blackCover,blackSource);
            } else if (mode == 2) {
                info.setClickType("200015");
                UserDao.getInstance().deleteChildBlack(blackId);
            } else if (mode == 0) {
                // A user who is not logged in goes to the account screen with type 3 instead of to
                // password entry.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
                } else {
                    PrefsHelper prefsHelper = PrefsHelper.getInstance();
                    String lockPwd = prefsHelper.getString("key_time_lock_psd");
                    // The lock password is looked up by account name only when prefs hold none.
                    // The result is written back to prefs, so later clicks read the cached value.
                    // Password entry then opens either way.
                    if (TextUtils.isEmpty(lockPwd)) {
                        lockPwd = UserDao.getInstance().getChildPwd(AccountManager.getInstance().getUserVipData().getData().getAccountName());
                        prefsHelper.putString("key_time_lock_psd",lockPwd);
                    }
                    AppRouter.openPwdEntryWithDisplay(GlobalApplication.getApplication(), 0, 0);
                }
            }
            ReportUtil.reportClick(info);
        }
        // Runs for any click, whether or not the id matched the button.
        dismiss();
    }

    public interface ChildBlackDialogListener {
        public void dismiss();
    }
}
