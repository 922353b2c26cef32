/*
 * A consent dialog for a TV screen that shows one of three panels from a single layout: the policy
 * text, the options after declining, and a basic-mode prompt. setStep picks which panel is
 * visible, sets the text and moves focus, and records the step in currentStep. onKeyUp reads that
 * step to decide what the back key does. Every clickable view reports to onClick, which stores the
 * agree and basic-function preference flags, opens web pages or a topic page, or dismisses the
 * dialog and can also finish the host activity.
 */
package tv.fun.orange.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.MainApplication;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.utils.ActivityUtils;

public class PolicyProtocolDialog extends Dialog implements View.OnClickListener{
    private TextView contentText;
    private TextView userProtocolText;
    private TextView privacyPolicyText;
    private Button agreeButton;
    private Button disagreeButton;

    private RelativeLayout policyContentLayout;
    private RelativeLayout disagreeContentLayout;

    // 0: policy content, 1: disagree options, 2: basic mode
    private int currentStep = 0;
    private Button disagreeAgreeButton;
    private Button disagreeBasicFunctionButton;
    private Button disagreeNotToUseButton;
    private Button basicModeAgreeButton;
    private Button basicModeDisagreeButton;
    private RelativeLayout basicModeContentLayout;
    /**
     * Host activity, kept apart from the Context given to super. It is finished on "not to use",
     * on basic-mode agree, and on back outside step 2.
     */
    private Activity activity;

    public PolicyProtocolDialog(@NonNull Context context, Activity activity) {
        super(context, R.style.PolicyProtocolDialog);
        // The content view must be set first, because findViewById on a Dialog only searches the
        // view set here.
        this.setContentView(R.layout.dialog_policy_protocol);
        this.activity = activity;

        contentText = (TextView) findViewById(R.id.content);
        agreeButton = (Button) findViewById(R.id.agree_btn);
        disagreeButton = (Button) findViewById(R.id.disagree_btn);
        userProtocolText = (TextView) findViewById(R.id.user_protocol);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy);
        policyContentLayout = (RelativeLayout) findViewById(R.id.policy_protocol_content);
        disagreeAgreeButton = (Button) findViewById(R.id.disagree_agree_btn);
        disagreeBasicFunctionButton = (Button) findViewById(R.id.disagree_basic_function);
        disagreeNotToUseButton = (Button) findViewById(R.id.disagree_not_to_use);
        disagreeContentLayout = (RelativeLayout) findViewById(R.id.disagree_content);

        basicModeAgreeButton = (Button) findViewById(R.id.basic_mode_agree_btn);
        basicModeDisagreeButton = (Button) findViewById(R.id.basic_mode_disagree_btn);
        basicModeContentLayout = (RelativeLayout) findViewById(R.id.basic_mode_content);

        // All nine views share this dialog as their listener, so onClick tells them apart by view
        // id.
        userProtocolText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        disagreeNotToUseButton.setOnClickListener(this);
        disagreeAgreeButton.setOnClickListener(this);
        disagreeBasicFunctionButton.setOnClickListener(this);
        basicModeDisagreeButton.setOnClickListener(this);
        basicModeAgreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Agreeing from step 0 or from step 1 takes the same path: report, set agree to true,
        // clear basic-function mode, call getAction, then dismiss. The host activity stays open.
        if(id == R.id.agree_btn || id == R.id.disagree_agree_btn){
            ReportUtil.reportByType("92");
            PrefsHelper prefs = PrefsHelper.getInstance();
            prefs.putBoolean("ORANGE_APP_AGREE", true);
            prefs.putBoolean("ORANGE_APP_BASIC_FUNCTION", false);
            MainApplication.instance().getAction();
            dismiss();
        }else if(id == R.id.user_protocol){
            // The dialog is not dismissed, so after the web page closes the user returns to the
            // same step.
            ActivityUtils.startWebViewActivityWithTitle(this.getContext(), "http://tv-portal.example/static/orangeMovie/tv/agreement.html", "");
        }else if(id == R.id.privacy_policy){
            ActivityUtils.startWebViewActivityWithTitle(this.getContext(), "http://tv-portal.example/static/orangeMovie/tv/privacy.html", "");
        }else if(id == R.id.disagree_btn){
            //切换到不同意页面
            setStep(1);
        }else if(id == R.id.disagree_basic_function){
            //进入基本功能
            PrefsHelper.getInstance().putBoolean("ORANGE_APP_BASIC_FUNCTION", true);
            String url = ApiUrls.getMediaTopicUrl(String.valueOf(1207));
            // Builds the topic URL for id 1207, adds page params 1 and 60, and passes the same id
            // as a string.
            AppRouter.openSpecialTopic(getContext(), MediaConstant.withPageParams(url, 1,60),
                    "1207");
            dismiss();
        }else if(id == R.id.disagree_not_to_use){
            // The dialog is dismissed before finishing the activity, so its window is not left
            // attached to an activity that is going away.
            dismiss();
            activity.finish();
        }else if(id == R.id.basic_mode_agree_btn){
            ReportUtil.reportByType("92");
            PrefsHelper prefs = PrefsHelper.getInstance();
            prefs.putBoolean("ORANGE_APP_AGREE", true);
            prefs.putBoolean("ORANGE_APP_BASIC_FUNCTION", false);
            // The home screen is opened with the application context, since the host activity is
            // finished right after.
            AppRouter.openHomeActivity(GlobalApplication.getApplication().getApplicationContext(), true);
            MainApplication.instance().getAction();
            dismiss();
            activity.finish();
        }else if(id == R.id.basic_mode_disagree_btn){
            dismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("PolicyProtocolDialog", "KEYCODE_BACK " + event.getKeyCode());
            dismiss();
            //返回按钮按下之后，直接退出程序，不展现该不同意的Dialog
            if (currentStep != 2) {
                activity.finish();
                return false;
            } else {
                Log.d("PolicyProtocolDialog", "true ");
                return true;
            }
        }
        // Keys other than back keep the default Dialog handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        Log.d("PolicyProtocolDialog", "===========  show!");
    }

    public void setStep(int step) {
        // The step is stored even when it is outside 0 to 2. Such a value changes no views, and
        // onKeyUp then treats it like step 0 or 1.
        currentStep = step;
        switch (step) {
            case 0:
                // policy content
                contentText.setText(R.string.policy_protocol_new_movie_content);
                policyContentLayout.setVisibility(View.VISIBLE);
                disagreeContentLayout.setVisibility(View.GONE);
                basicModeContentLayout.setVisibility(View.GONE);

                // Focus goes to the affirmative button of each panel so that a remote's D-pad
                // starts there.
                agreeButton.requestFocus();
                break;
            case 1:
                // disagree options
                contentText.setText(R.string.policy_protocol_new_movie_content);
                disagreeAgreeButton.requestFocus();
                policyContentLayout.setVisibility(View.GONE);
                disagreeContentLayout.setVisibility(View.VISIBLE);

                break;
            case 2:
                // basic mode
                contentText.setText(R.string.policy_protocol_basic_mode);
                basicModeAgreeButton.requestFocus();
                policyContentLayout.setVisibility(View.GONE);
                disagreeContentLayout.setVisibility(View.GONE);
                basicModeContentLayout.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }
}
