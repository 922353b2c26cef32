/*
 * Shows the game settings: a nickname field and three two-way switchers for sex, push and
 * greetings, filled from GrowthManager and PrefsHelper. On OK it stores the push and greeting
 * values in prefs and the tip controller and sends all four values to the planting manager. It
 * then updates the local nickname and sex and reports to the listener only the ones that changed.
 * The guide button dismisses the dialog and calls onGuideClick.
 */
package tv.fun.orange.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.commonres.widget.SwitcherInfo;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.planting.SettingSwitcher;

/**
 * Settings of the planting game: nickname, sex, the push and greeting switches, and the guide.
 * OK sends them to the growth server.
 */
public class SettingDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The stored value is 1 for on and 0 for off; when unset it reads as 1, so both switches start
     * on.
     */
    public static final String KEY_PUSH_SWITCH = "key_setting_push_switch";
    public static final String KEY_HELLO_SWITCH = "key_setting_hello_switch";

    public interface OnSettingListener {
        void onSetNickName(String nickName);

        void onSexChange(int sex);

        void onGuideClick();
    }

    /**
     * The switcher infos are created in onCreateView and read in onClick, so OK only works after
     * the view has been built.
     */
    private OnSettingListener listener;
    private EditText nickNameEdit;
    private SwitcherInfo sexInfo;
    private SwitcherInfo pushInfo;
    private SwitcherInfo helloInfo;

    public static SettingDialog newInstance() {
        return new SettingDialog();
    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_plant_setting, container, false);
        nickNameEdit = (EditText) root.findViewById(R.id.plant_setting_nick_name);
        nickNameEdit.setText(GrowthManager.getInstance().getNickName());

        // sex: 1 male, 2 female
        sexInfo = new SwitcherInfo(new int[]{1, 2}, new String[]{"男", "女"},
                GrowthManager.getInstance().getSex() == 1 ? 0 : 1);
        ((SettingSwitcher) root.findViewById(R.id.plant_setting_sex)).setTextValues(sexInfo);
        // Index 0 shows on when the stored value is 1; any other stored value shows index 1, for
        // example 0 shows "关".
        pushInfo = new SwitcherInfo(new int[]{1, 0}, new String[]{"开", "关"},
                PrefsHelper.getInstance().getInt(KEY_PUSH_SWITCH, 1) == 1 ? 0 : 1);
        ((SettingSwitcher) root.findViewById(R.id.plant_setting_push)).setTextValues(pushInfo);
        helloInfo = new SwitcherInfo(new int[]{1, 0}, new String[]{"开", "关"},
                PrefsHelper.getInstance().getInt(KEY_HELLO_SWITCH, 1) == 1 ? 0 : 1);
        ((SettingSwitcher) root.findViewById(R.id.plant_setting_hello)).setTextValues(helloInfo);

        root.findViewById(R.id.plant_setting_guide).setOnClickListener(this);
        Button ok = (Button) root.findViewById(R.id.plant_setting_ok);
        ok.setOnClickListener(this);
        // Focus starts on OK, so a confirm press with no changes resends the current settings.
        ok.requestFocus();
        return root;
    }

    /**
     * Clamps the switcher index into 0..ids.length-1 before the lookup, so with two ids an index
     * of 5 gives ids[1] and -1 gives ids[0]. The ids passed in must be in the same order as those
     * given to the matching SwitcherInfo.
     */
    private int currentId(SwitcherInfo info, int[] ids) {
        return ids[Math.max(0, Math.min(ids.length - 1, info.getCurrentIndex()))];
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plant_setting_guide) {
            // The dialog is dismissed before the guide callback runs.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onGuideClick();
            }
        } else if (v.getId() == R.id.plant_setting_ok) {
            // Trimmed, so a nickname of only spaces becomes empty; it is still sent to
            // updateSetting but is not saved locally or reported.
            String nickName = nickNameEdit.getText().toString().trim();
            int sex = currentId(sexInfo, new int[]{1, 2});
            int push = currentId(pushInfo, new int[]{1, 0});
            int hello = currentId(helloInfo, new int[]{1, 0});
            // Prefs and the tip controller get the new switch values before updateSetting is
            // called.
            PrefsHelper.getInstance().putInt(KEY_PUSH_SWITCH, push);
            PrefsHelper.getInstance().putInt(KEY_HELLO_SWITCH, hello);
            GrowthManager.getInstance().getTipController().setPushSwitchStatus(push);
            GrowthManager.getInstance().getTipController().setHelloSwitchStatus(hello);
            GrowthManager.getInstance().getPlantingManager().updateSetting(nickName, sex, push, hello);

            // Both flags are computed against GrowthManager's values before the setters below run;
            // computing them afterwards would compare with the new values and always give false.
            // If the stored sex is neither 1 nor 2, the switcher starts at index 1, OK yields 2,
            // and the sex counts as changed even if the user did not touch it.
            boolean nickChanged = !TextUtils.isEmpty(nickName) && !nickName.equals(GrowthManager.getInstance().getNickName());
            boolean sexChanged = sex != GrowthManager.getInstance().getSex();
            if (nickChanged) {
                GrowthManager.getInstance().setNickName(nickName);
            }
            if (sexChanged) {
                GrowthManager.getInstance().setSex(sex);
            }
            // Dismissed first, so the listener callbacks run while the dialog is already going
            // away.
            dismissAllowingStateLoss();
            if (listener != null) {
                if (nickChanged) {
                    listener.onSetNickName(nickName);
                }
                if (sexChanged) {
                    listener.onSexChange(sex);
                }
            }
        }
    }
}
