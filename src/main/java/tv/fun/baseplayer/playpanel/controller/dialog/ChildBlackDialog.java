/*
 * Provides a single-button dialog that serves three prompts: telling the user that blocked content
 * cannot play, confirming that an item is added to the child blacklist, and confirming its
 * removal. Each show method rewrites the same four text views, stores the ids it needs in fields,
 * and records actionType. onClick on the OK button then performs the action that matches
 * actionType through UserDao or AppRouter, reports the click, and dismisses the dialog. Cancelling
 * (for example with back) notifies the optional listener.
 */
package tv.fun.baseplayer.playpanel.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;

public class ChildBlackDialog extends Dialog implements View.OnClickListener{
    private Button okButton;
    private TextView titleView,contentView,tipView;
    private DialogInterface.OnCancelListener cancelListener;
    private Context context;

    private String childId;
    private String childName;
    private String extraInfo;
    private String extraInfoTwo;
    /**
     * The value stays -1 until a show method runs. Pressing OK at -1 only reports a click with no
     * click type and dismisses.
     */
    private int actionType = -1; //0:展示禁个提示对话框，1：添加黑名单，2：移除黑名单

    public ChildBlackDialog(Context context){
        super(context, R.style.Child_Black_Dialog);
        this.context = context;
        setContentView(R.layout.dialog_child_black_layout);

        okButton = (Button) findViewById(R.id.btn_child_add_black_ok);
        titleView = (TextView) findViewById(R.id.tv_child_black_title);
        contentView = (TextView) findViewById(R.id.tv_child_black_content);
        tipView = (TextView) findViewById(R.id.tv_child_black_tip);
        okButton.setOnClickListener(this);

        // Only a cancel reaches this listener. The dismiss() in onClick does not trigger
        // OnCancelListener, so pressing OK never calls listener.dismiss.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        };
        setCancelable(true);
        setOnCancelListener(cancelListener);
    }

    //展示禁止儿童禁看的提示
    public void showUnlockPrompt(){
        // All four texts are set on every call because one dialog instance is reused across the
        // three prompt kinds.
        okButton.setText(context.getResources().getString(R.string.cannot_play_go_unlock));
        titleView.setText(context.getResources().getString(R.string.cannot_play_in_black));
        contentView.setText(context.getResources().getString(R.string.cannot_play_in_black_content));
        tipView.setText(context.getResources().getString(R.string.set_child_black));

        show();
        actionType = 0;
    }

    public void showRemovePrompt(String id,String name) {
        // With an empty id or name, nothing is shown and the fields and actionType keep their
        // earlier values.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(name)){
            return;
        }
        childId= id;
        childName = name;

        String tvName =  name;
        // Names longer than 6 characters are cut for display. For example, "ABCDEFGH" becomes
        // "ABCDEF...", while a 6-character name is kept whole. The full name is still stored in
        // childName.
        if(name.length() > 6){
            tvName = name.substring(0,6) +"...";
        }
        okButton.setText(context.getResources().getString(R.string.ok));
        titleView.setText(context.getResources().getString(R.string.player_child_black_tips));
        contentView.setText(context.getResources().getString(R.string.remove_child_black_content,
                tvName));
        tipView.setText(context.getResources().getString(R.string.remove_child_black_tip));

        show();
        actionType = 2;
    }

    public void showAddPrompt(String id,String name,String extra,String extraTwo) {
        // Only id and name are checked. The two extra values are passed unchanged to
        // saveChildBlack, even if they are empty.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(name)){
            return;
        }
        childName = name;
        childId = id;
        extraInfo = extra;
        extraInfoTwo = extraTwo;

        String tvName =  name;
        if(name.length() > 6){
            tvName = name.substring(0,6) +"...";
        }

        okButton.setText(context.getResources().getString(R.string.ok));
        titleView.setText(context.getResources().getString(R.string.player_child_black_tips));
        contentView.setText(context.getResources().getString(R.string.add_child_black_content,tvName));
        tipView.setText(context.getResources().getString(R.string.add_child_black_tip));
        show();

        actionType = 1;
    }

    @Override
    public void onClick(View v) {
        // A click on any view dismisses the dialog, but only the OK button reports and acts.
        int id = v.getId();
        Log.i("ChildBlackDialog","onClick, id:" + id);
        if(id == R.id.btn_child_add_black_ok){     //点击确定
            ClickReportInfo info = ClickReportInfo.copyInstance();
            // childId is whatever the last add or remove prompt stored, and it can be null if
            // neither has run. For action 0, no click type is set.
            info.setContentId(childId);
            if(actionType == 1){
                info.setClickType("200014");
                UserDao.getInstance().saveChildBlack(childId,childName,extraInfo,extraInfoTwo);
            } else if(actionType == 2){
                info.setClickType("200015");
                UserDao.getInstance().deleteChildBlack(childId);
            } else if(actionType == 0){
                // A user who is not logged in is sent to account page type 3. A logged-in user
                // goes to password entry.
                if(!AccountManager.getInstance().isLoggedIn()){
                    AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
                }else{
                    // The child password is fetched from UserDao by account name only when the
                    // preference is empty, so an already stored value is not overwritten.
                    if(TextUtils.isEmpty(PrefsHelper.getInstance().getString("key_time_lock_psd"))){
                        String psd = UserDao.getInstance().getChildPwd(AccountManager.getInstance().getUserVipData().getData().getAccountName());
                        PrefsHelper.getInstance().putString("key_time_lock_psd",psd);
                    }
                    AppRouter.openPwdEntryWithDisplay(GlobalApplication.getApplication(), 0, 0);
                }
            }

            ReportUtil.reportClick(info);
        }

        dismiss();
    }

    private ChildBlackDialogListener listener;

    public interface ChildBlackDialogListener {
          void dismiss();
    }

}
