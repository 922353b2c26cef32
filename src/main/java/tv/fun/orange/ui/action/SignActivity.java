/*
 * Reads the campaign id from the intent and makes this activity the click listener of three
 * buttons, routing each click by view id. Two buttons open a SignCodeDialog, in input or rule
 * mode, and the third starts PrizeListActivity with the same id.
 */
package tv.fun.orange.ui.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.SignResultBean;

/**
 * 签到活动页, opened from H5 pages (JavascriptBridge.startSign) and campaigns
 * (FloatActivityHelper.openSignInPage, route /act/sign). It leads to the sign-in dialogs
 * (enter a code, the rules) and to the prizes won, for the campaign in the "sign_id" extra.
 */
@Route(path = "/act/sign")
public class SignActivity extends BaseUMActivity implements View.OnClickListener {

    private int signId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // A missing extra gives 0, and that 0 is still passed on to the dialogs and the prize
        // list.
        signId = getIntent().getIntExtra(PrizeListActivity.INTENT_SIGN_ID, 0);
        View input = findViewById(R.id.sign_input_code_btn);
        input.setOnClickListener(this);
        findViewById(R.id.sign_rule_btn).setOnClickListener(this);
        findViewById(R.id.sign_prize_btn).setOnClickListener(this);
        // The code button holds focus when the page opens.
        input.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_input_code_btn) {
            new SignCodeDialog(this, SignCodeDialog.TYPE_INPUT_DIALOG, signId, new SignCodeDialog.onSuccessCallback() {
                // The success result is ignored, and this page does not change after a code is
                // accepted.
                @Override
                public void onSuccess(SignResultBean.SignButtonData result) {
                }
            }).show();
        } else if (id == R.id.sign_rule_btn) {
            // The rule dialog is given no callback.
            new SignCodeDialog(this, SignCodeDialog.TYPE_RULE_DIALOG, signId, null).show();
        } else if (id == R.id.sign_prize_btn) {
            Intent intent = new Intent(this, PrizeListActivity.class);
            intent.putExtra(PrizeListActivity.INTENT_SIGN_ID, signId);
            startActivity(intent);
        }
    }
}
