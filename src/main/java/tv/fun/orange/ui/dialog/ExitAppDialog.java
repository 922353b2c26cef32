/*
 * Asks the user to confirm leaving the app, optionally showing up to three media entries that open
 * content when clicked. The owner supplies entries with setMediaItems and an
 * ExitAppDialogListener. That listener's exitApp runs on the yes button or, for most flavors, when
 * the dialog is cancelled. Every click is reported through ReportUtil and then dismisses the
 * dialog. Showing the dialog reports a show event and places default focus according to flavor and
 * app type.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.ExitAppMediaItem;

public class ExitAppDialog extends Dialog implements View.OnClickListener {

    private View mediaContainer;
    private ExitAppMediaItem mediaOne;
    private ExitAppMediaItem mediaTwo;
    private ExitAppMediaItem mediaThree;

    private Button yesButton;
    private Button noButton;
    /**
     * Null until setExitListener is called; both exit paths check it before calling.
     */
    private ExitAppDialogListener exitListener;
    private DialogInterface.OnCancelListener cancelListener;

    public ExitAppDialog(Context context) {
        super(context, R.style.Exit_App_Dialog);
        setContentView(R.layout.exit_app_dialog_layout);
        mediaContainer = findViewById(R.id.exit_media_list);
        mediaOne = (ExitAppMediaItem) findViewById(R.id.exit_app_media_one);
        mediaTwo = (ExitAppMediaItem) findViewById(R.id.exit_app_media_two);
        mediaThree = (ExitAppMediaItem) findViewById(R.id.exit_app_media_three);
        yesButton = (Button)findViewById(R.id.exit_app_yes);
        noButton = (Button) findViewById(R.id.exit_app_no);

        if(AppType.isOrangeChildren()){
            yesButton.setBackgroundResource(R.drawable.exit_app_button_bg_child);
            noButton.setBackgroundResource(R.drawable.exit_app_button_bg_child);
        }

        mediaOne.setOnClickListener(this);
        mediaTwo.setOnClickListener(this);
        mediaThree.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // At most one of these branches applies per build flavor. Other flavors keep the layout's
        // default title and button text.
        if("huantvchanghong_orange".equals(AppConfig.flavor)) {
            //渠道个性化的退出弹窗title
            TextView exitAppTitle = (TextView) findViewById(R.id.exit_app_title);
            exitAppTitle.setText(R.string.exit_app_dialog_title_changhong);
        } else if("lntv_orange".equals(AppConfig.flavor)||"jlgd_orange".equals(AppConfig.flavor)) {
            //两个渠道共用的个性化退出弹窗title
            TextView exitAppTitle = (TextView) findViewById(R.id.exit_app_title);
            exitAppTitle.setText(R.string.exit_app_dialog_title_lntv);
        }else if("bjyd_orange".equals(AppConfig.flavor)) {
            //渠道个性化的退出弹窗按钮文字
            yesButton.setText(R.string.exit_app_dialog_bjyd_yes);
            noButton.setText(R.string.exit_app_dialog_bjyd_no);
        }

        // Cancelling, for example with the back key since the dialog is cancelable, exits the app
        // except for the flavor excluded here. dismiss() alone does not run this listener, so the
        // no button never exits.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 该渠道取消弹窗时不退出应用
                if(!"bjyd_orange".equals(AppConfig.flavor)) {
                    if (exitListener != null) {
                        exitListener.exitApp();
                    }
                }
            }
        };

        setCancelable(true);

        setOnCancelListener(cancelListener);
    }
    
    @Override
    public void show() {
        super.show();

        // Default focus goes to the no button for that flavor and for the children app type, and
        // to the yes button otherwise.
        if("bjyd_orange".equals(AppConfig.flavor)||AppType.isOrangeChildren()){
            //个性化的退出弹窗默认焦点
            noButton.requestFocus();
        }else {
            yesButton.requestFocus();
        }
         
        //上报退出弹窗显示事件
        ReportUtil.reportActionShow("14", "");
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i("ExitAppDialog", "onClick, id:" + id);
        // Media clicks keep this initial click type; the yes and no branches overwrite it before
        // the report is sent.
        ClickReportInfo report = new ClickReportInfo();
        report.setClickType("137");
        if (id == R.id.exit_app_media_one) {
            Object tag = mediaOne.getTag();
            // Media tags are set by setMediaItems. With a null tag no content opens, but the click
            // is still reported and the dialog dismissed.
            if (tag != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend) tag);
            }

            // Resets focus to the flavor's default button before dismissing. Unlike show, this
            // does not consider the children app type.
            if("bjyd_orange".equals(AppConfig.flavor)) {
                noButton.requestFocus();
            }else{
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_media_two) {
            Object tag = mediaTwo.getTag();
            if (tag != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend) tag);
            }

            if("bjyd_orange".equals(AppConfig.flavor)) {
                noButton.requestFocus();
            }else{
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_media_three) {
            Object tag = mediaThree.getTag();
            if (tag != null) {
                MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), (MediaExtend) tag);
            }

            if("bjyd_orange".equals(AppConfig.flavor)) {
                noButton.requestFocus();
            }else{
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_yes) {
            Log.e("ExitAppDialog","==yes==");
            //上报退出应用确定点击事件
            report.setClickType("10");

            // exitApp is called before the dialog dismisses itself at the end of onClick.
            if (exitListener != null) {
                exitListener.exitApp();
            }

            if("bjyd_orange".equals(AppConfig.flavor)) {
                noButton.requestFocus();
            }else{
                yesButton.requestFocus();
            }
        } else if (id == R.id.exit_app_no) {
            //上报退出应用取消点击事件
            report.setClickType("9");
        }

        //上报点击事件
        ReportUtil.reportClick(report);
        // Every branch, including an unrecognised id, ends by reporting and dismissing.
        dismiss();
    }

    public void setMediaItems(List<MediaExtend> mediaItems) {
        // All three entries are hidden first, so a shorter list than last time leaves no stale
        // entries visible. A null or empty list also hides the whole container.
        mediaOne.setVisibility(View.GONE);
        mediaTwo.setVisibility(View.GONE);
        mediaThree.setVisibility(View.GONE);
        if(mediaItems==null||mediaItems.size()==0){
            //不显示
            mediaContainer.setVisibility(View.GONE);
            return;
        }else {
            //正常显示
            mediaContainer.setVisibility(View.VISIBLE);
        }

        // Items beyond the third are ignored. Each shown entry keeps its MediaExtend as its tag,
        // which onClick reads back.
        if(mediaItems.size()>=1){
            mediaOne.setVisibility(View.VISIBLE);
            mediaOne.setData(mediaItems.get(0));
            mediaOne.setTag(mediaItems.get(0));
        }
        if(mediaItems.size()>=2){
            mediaTwo.setVisibility(View.VISIBLE);
            mediaTwo.setData(mediaItems.get(1));
            mediaTwo.setTag(mediaItems.get(1));
        }
        if(mediaItems.size()>=3){
            mediaThree.setVisibility(View.VISIBLE);
            mediaThree.setData(mediaItems.get(2));
            mediaThree.setTag(mediaItems.get(2));
        }
    }

    public void setExitListener(ExitAppDialogListener listener) {
        exitListener = listener;
    }

    public interface ExitAppDialogListener {
        void exitApp();
    }
}
