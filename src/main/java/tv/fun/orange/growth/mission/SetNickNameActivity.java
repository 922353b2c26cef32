/*
 * Edits the user's nickname. The field is prefilled from GrowthManager, and the OK button sends
 * the trimmed text to the growth server. Only a successful reply stores the name in GrowthManager
 * and closes the screen. Any failure shows the message as a toast and leaves the screen open for
 * another try.
 */
package tv.fun.orange.growth.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResSetNickName;

/**
 * Sets the nickname shown in the growth and planting pages (the set_nick_name mission).
 */
public class SetNickNameActivity extends BaseUMActivity implements View.OnClickListener {
    private EditText nickNameEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        nickNameEdit = (EditText) findViewById(R.id.set_nick_name_edit);
        nickNameEdit.setText(GrowthManager.getInstance().getNickName());
        Button okBtn = (Button) findViewById(R.id.set_nick_name_ok);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are trimmed, and text that is empty after trimming sends no
        // request.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        GrowthApi.requestSetNickName(nickName, new ComCallbackAdapter<Void, ResSetNickName>() {
            @Override
            protected void onSuccess(ResSetNickName response) {
                // An unsuccessful reply goes through onFailure with the server's message, so it
                // shows as a toast too.
                if (!response.isSuccess()) {
                    onFailure(-1, response.getRetMsg());
                    return;
                }
                // The local nickname changes only after the server accepts it.
                GrowthManager.getInstance().setNickName(nickName);
                finish();
            }

            @Override
            protected void onFailure(int code, String msg) {
                GlobalApplication.getInstance().showToast(msg);
            }
        });
    }
}
