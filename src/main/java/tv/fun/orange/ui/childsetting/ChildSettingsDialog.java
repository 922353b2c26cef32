/*
 * Shows the same child profile form as the activity, but as a full-screen dialog fragment.
 * onCreate applies the dialog style, onCreateView inflates and wires the views, and onResume
 * stretches the window to the stored screen size. This class loads no saved profile and preselects
 * nothing, so age starts at 0. Submit reports an event, validates the selection, and posts JSON
 * built from the fields and collectHobbies. A successful reply stores the submitted flag and
 * dismisses the dialog, after which onDismiss cancels and drops the four animations.
 */
package tv.fun.orange.ui.childsetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ReportUtil;

public class ChildSettingsDialog extends DialogFragment
        implements View.OnClickListener {
    private AnimateCheckButton boyButton, girlButton;
    private List<AnimateCheckButton> preferButtons;
    private TextSwitcher ageSwitcher;
    private Animation textSwitchInAnim, textSwitchOutAnim;
    private Animation reduceInAnim, reduceOutAnim;
    private ImageView ageReduceButton, agePlusButton;
    private TextView submitButton;

    /**
     * sex starts at 0 but submitInfo recomputes it from the buttons before any use; age is the
     * only value carried between clicks and stays in 0..12.
     */
    private int sex, age = 0;
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment style must be in place before its dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.child_setting_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.child_setting_dialog, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        // Done in onResume because the dialog window exists by then. The size comes from the
        // GlobalApplication screen dimensions, which makes the dialog cover the screen.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = GlobalApplication.screenWidth;
        params.height = GlobalApplication.screenHeight;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }


    private void bindListeners() {
        boyButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);

        for (AnimateCheckButton button : preferButtons) {
            button.setOnClickListener(this);
        }

        agePlusButton.setOnClickListener(this);
        ageReduceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        boyButton = (AnimateCheckButton) view.findViewById(R.id.child_type_boy);
        girlButton = (AnimateCheckButton) view.findViewById(R.id.child_type_girl);

        // List order fixes the order of labels in the submitted hobby string.
        preferButtons = new ArrayList<>();
        AnimateCheckButton temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_handle);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_art);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_music);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_science);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_song);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) view.findViewById(R.id.child_prefer_story);
        preferButtons.add(temp);

        ageSwitcher = (TextSwitcher) view.findViewById(R.id.child_age_setting_switcher);

        ageReduceButton = (ImageView) view.findViewById(R.id.age_reduce_button);
        agePlusButton = (ImageView) view.findViewById(R.id.age_plus_button);

        submitButton = (TextView) view.findViewById(R.id.child_info_submit_button);

        textSwitchInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_switch_in);
        textSwitchOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_switch_out);

        reduceInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_switch_reduce_in);
        reduceOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_switch_reduce_out);

        // Posted so the focus request runs once the button is attached, giving initial focus to
        // the boy button.
        boyButton.post(new Runnable() {
            @Override
            public void run() {
                boyButton.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Selecting one sex button always cancels the other, so submitInfo can derive sex from
        // isSelected.
        if (v.getId() == R.id.child_type_boy) {
            boyButton.animSelect();
            girlButton.cancelSelect();
        } else if (v.getId() == R.id.child_type_girl) {
            girlButton.animSelect();
            boyButton.cancelSelect();
        } else if (v.getId() == R.id.child_prefer_handle
                || v.getId() == R.id.child_prefer_art
                || v.getId() == R.id.child_prefer_music
                || v.getId() == R.id.child_prefer_science
                || v.getId() == R.id.child_prefer_story
                || v.getId() == R.id.child_prefer_song) {
            AnimateCheckButton button = (AnimateCheckButton) v;
            button.animSelect();
        } else if (v.getId() == R.id.age_reduce_button) {
            decreaseAge();
        } else if (v.getId() == R.id.age_plus_button) {
            increaseAge();
        } else if (v.getId() == R.id.child_info_cancel_button) {
            dismissDialog();
        } else if (v.getId() == R.id.child_info_submit_button) {
            // Reported before validation, so the event is sent even when submitInfo then rejects
            // the input with a toast.
            ReportUtil.reportByType("77");
            submitInfo();
        }
    }

    /**
     * Unlike the activity, the MAC is sent as returned and hobby keeps its trailing comma, for
     * example "art,music,". sex and age are boxed by put.
     */
    private String buildSubmitJson() {
        JSONObject obj = new JSONObject();
        obj.put("mac", NetworkUtils.getMacAddress());
        obj.put("sex", sex);
        obj.put("age", age);
        obj.put("hobby", collectHobbies());

        return obj.toJSONString();
    }

    private void submitInfo() {
        sex = -1;
        if (boyButton.isSelected()) {
            sex = 1;
        }
        if (girlButton.isSelected()) {
            sex = 0;
        }

        // Both a sex and at least one hobby are required; otherwise one toast is shown per missing
        // item.
        if (!isNoPreferSelected() && sex >= 0) { //满足提交数据的要求
            JsonLoader jsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                }

                @Override
                public void OnLoadError(String url) {
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    JSONObject obj = JSONObject.parseObject(jsonStr);
                    // The dialog is dismissed and the flag stored only for a retCode of "200"; the
                    // callback returns true for any parsed reply.
                    if (obj.containsKey("retCode") && "200".equals(obj.getString("retCode"))) {  //格式正确
                        GlobalApplication.getInstance().showToastById(R.string.child_commit_success);
                        PrefsHelper.getInstance().putBoolean("key_child_info_submit", true);
                        dismiss();
                    }
                    return true;
                }
            }, ApiUrls.getUpdateBabyUrl(), buildSubmitJson());
            jsonLoader.execute();
        } else {
            if (sex < 0) {
                GlobalApplication.getInstance().showToastById(R.string.child_no_sexual);
            }
            if (isNoPreferSelected()) {
                GlobalApplication.getInstance().showToastById(R.string.child_no_prefers_selected);
            }
        }
    }

    /**
     * Appends each selected label followed by a comma and keeps the last one, so art and music
     * give "art,music,". It yields an empty string when nothing is selected, but submitInfo never
     * builds the JSON in that case.
     */
    private String collectHobbies() {
        StringBuilder appender = new StringBuilder();

        for (AnimateCheckButton button : preferButtons) {
            if (button.isSelected()) {
                appender.append(button.getText());
                appender.append(",");
            }
        }
        return appender.toString();
    }

    /**
     * Returns true when none of the six hobby buttons is selected, and stops at the first selected
     * one.
     */
    private boolean isNoPreferSelected() {
        boolean no = true;
        for (AnimateCheckButton button : preferButtons) {
            if (button.isSelected()) {
                no = false;
                break;
            }
        }
        return no;
    }

    private void dismissDialog() {
        dismiss();
    }

    private void decreaseAge() {
        // Wraps 0 to 12, otherwise subtracts one, so 7 becomes 6.
        if (age <= 0) {
            age = 12;
        } else {
            --age;
        }
        // Colour and reduce animations are applied to the next view before setText switches to it.
        TextView temp = (TextView) ageSwitcher.getNextView();
        temp.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
        ageSwitcher.setInAnimation(reduceInAnim);
        ageSwitcher.setOutAnimation(reduceOutAnim);
        ageSwitcher.setText("" + age);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the four animations on dismiss. increaseAge and decreaseAge pass them to the
        // switcher, so those two methods rely on the dialog still being shown.
        textSwitchInAnim.cancel();
        textSwitchInAnim = null;
        textSwitchOutAnim.cancel();
        textSwitchOutAnim = null;

        reduceInAnim.cancel();
        reduceInAnim = null;
        reduceOutAnim.cancel();
        reduceOutAnim = null;
    }

    /**
     * Creates the dialog with an empty arguments Bundle; no parameters are passed in.
     */
    public static ChildSettingsDialog newInstance() {
        Bundle args = new Bundle();
        ChildSettingsDialog fragment = new ChildSettingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void increaseAge() {
        // Adds one and takes modulo 13, so 12 wraps to 0 and age stays in 0..12.
        age = (++age) % 13;
        TextView temp = (TextView) ageSwitcher.getNextView();
        temp.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
        ageSwitcher.setInAnimation(textSwitchInAnim);
        ageSwitcher.setOutAnimation(textSwitchOutAnim);
        ageSwitcher.setText("" + age);
    }
}
