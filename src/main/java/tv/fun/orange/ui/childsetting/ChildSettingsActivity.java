/*
 * Lets the user record a child's sex, age and hobbies, fills the form from the server's saved
 * profile, and posts the edited values back. onCreate finds the views and routes every button to
 * the single onClick dispatcher. It then starts loadChildInfo, whose parsed reply reaches
 * applyChildInfo on the main thread. Selection state lives in the AnimateCheckButton widgets,
 * while sex and age are kept in fields. submitInfo reads the buttons again and validates them, and
 * buildSubmitJson serialises the fields and collectHobbies into the update request; a successful
 * reply stores a preference flag and closes the activity.
 */
package tv.fun.orange.ui.childsetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.utils.ApiUrls;

@Route(path = "/media/child_setting")  // 将childSetting注册到路由表中
public class ChildSettingsActivity extends BaseUMActivity implements View.OnClickListener {

    private AnimateCheckButton boyButton, girlButton;
    private List<AnimateCheckButton> preferButtons;
    private TextSwitcher ageSwitcher;
    private Animation textSwitchInAnim, textSwitchOutAnim;
    private Animation reduceInAnim, reduceOutAnim;
    private ImageView ageReduceButton, agePlusButton;
    private TextView submitButton;

    /**
     * -1 marks that no sex has been chosen, but submitInfo recomputes sex from the buttons, so
     * this value only matters until then. age stays in 0..12 through increaseAge and decreaseAge,
     * while a server value passed to applyChildInfo is stored as it arrives.
     */
    private int sex = -1, age = 0;
    private List<String> hobbies = new ArrayList<>();
    /**
     * Created together with the activity on the main thread, so Runnables posted from the loader
     * callback run applyChildInfo where the views may be changed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_child_mode);  // 设置界面背景
        setContentView(R.layout.activity_child_setting);
        // initViews must follow setContentView because every findViewById lookup needs the
        // inflated layout, and bindListeners in turn needs the fields that initViews fills.
        initViews();
        bindListeners();

        // Starts after the listeners are bound, so the form is already editable while the reply is
        // pending; a late reply re-applies the loaded sex and age over whatever the user picked.
        loadChildInfo();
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

    /**
     * 初始化界面中的控件
     */
    private void initViews() {
        boyButton = (AnimateCheckButton) findViewById(R.id.child_type_boy);
        girlButton = (AnimateCheckButton) findViewById(R.id.child_type_girl);

        // This list order is the order in which collectHobbies joins the labels, so swapping
        // entries changes the submitted string, for example "art,music" becoming "music,art".
        preferButtons = new ArrayList<>();
        AnimateCheckButton temp = (AnimateCheckButton) findViewById(R.id.child_prefer_handle);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) findViewById(R.id.child_prefer_art);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) findViewById(R.id.child_prefer_music);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) findViewById(R.id.child_prefer_science);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) findViewById(R.id.child_prefer_song);
        preferButtons.add(temp);
        temp = (AnimateCheckButton) findViewById(R.id.child_prefer_story);
        preferButtons.add(temp);

        ageSwitcher = (TextSwitcher) findViewById(R.id.child_age_setting_switcher);

        ageReduceButton = (ImageView) findViewById(R.id.age_reduce_button);
        agePlusButton = (ImageView) findViewById(R.id.age_plus_button);

        submitButton = (TextView) findViewById(R.id.child_info_submit_button);

        textSwitchInAnim = AnimationUtils.loadAnimation(this, R.anim.text_switch_in);
        textSwitchOutAnim = AnimationUtils.loadAnimation(this, R.anim.text_switch_out);

        reduceInAnim = AnimationUtils.loadAnimation(this, R.anim.text_switch_reduce_in);
        reduceOutAnim = AnimationUtils.loadAnimation(this, R.anim.text_switch_reduce_out);

        // Posted so the request runs once the button is attached to the window, giving initial
        // D-pad focus to the boy button.
        boyButton.post(new Runnable() {
            @Override
            public void run() {
                boyButton.requestFocus();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The two sex buttons act as a pair: selecting one always cancels the other, which lets
        // submitInfo derive sex from isSelected alone.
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
            // Hobby buttons are independent of each other, so several can be selected; each click
            // goes only to that button's animSelect.
            AnimateCheckButton button = (AnimateCheckButton) v;
            button.animSelect();
        } else if (v.getId() == R.id.age_reduce_button) {
            decreaseAge();
        } else if (v.getId() == R.id.age_plus_button) {
            increaseAge();
        } else if (v.getId() == R.id.child_info_submit_button) {
            submitInfo();
        }
    }

    public void loadChildInfo() {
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
                try {
                    JSONObject obj = JSONObject.parseObject(jsonStr);
                    // Only a retCode string of "200" is accepted. In that case true is returned
                    // even when "data" is missing, while any other code or a parse exception
                    // returns false.
                    if (obj.containsKey("retCode") && "200".equals(obj.getString("retCode"))) {  //格式正确
                        final JSONObject dataObj = obj.getJSONObject("data");
                        if (dataObj != null) {
                            // Copied into final locals so the posted Runnable can use them; the
                            // widgets are only touched inside the Runnable on the handler's
                            // thread.
                            final int sex = dataObj.getInteger("sex");
                            final int age = dataObj.getInteger("age");
                            final String hobby = dataObj.getString("hobby");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyChildInfo(sex, age, hobby);
                                }
                            });
                        }

                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, ApiUrls.getBabyUrl());
        jsonLoader.execute();
    }

    private void applyChildInfo(int sex, int age, String hobby) {
        this.sex = sex;
        // 0 selects girl and any other value, such as 1 or -1, selects boy.
        if (sex == 0) {
            girlButton.animSelect();
            boyButton.cancelSelect();
        } else {
            boyButton.animSelect();
            girlButton.cancelSelect();
        }

        this.age = age;
        // Shows the loaded age without the +/- slide animations being set.
        refreshAgeText();

        // hobby is a comma-separated list of button labels, so "art,music" leads to two
        // selectHobby calls.
        String[] hobbys = hobby == null ? new String[0] : hobby.split(",");
        for (String hobbyL : hobbys) {
            selectHobby(hobbyL);
        }
    }

    private void selectHobby(String hobby) {
        for (AnimateCheckButton button : preferButtons) {
            // The piece must match a button label exactly. Empty pieces, such as the middle one in
            // "art,,music", match nothing.
            if (!TextUtils.isEmpty(hobby) && hobby.equals(button.getText())) {
                button.animSelect();
            }
        }
    }

    /**
     * Sex is recomputed from the buttons here, so a value loaded earlier is replaced by the
     * current selection; if both buttons were selected, girl (0) would win because it is checked
     * last.
     */
    private void submitInfo() {
        sex = -1;
        if (boyButton.isSelected()) {
            sex = 1;
        }
        if (girlButton.isSelected()) {
            sex = 0;
        }

        // Both conditions must hold. Otherwise each missing item gets its own toast, so with no
        // sex and no hobby two toasts appear.
        if (!isNoPreferSelected() && sex >= 0) {   //满足提交数据的要求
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
                    if (obj.containsKey("retCode") && "200".equals(obj.getString("retCode"))) {  //格式正确
                        GlobalApplication.getInstance().showToastById(R.string.child_commit_success);
                        // Records that the profile was submitted before finishing, so the stored
                        // flag is set even though the activity closes right after.
                        PrefsHelper.getInstance().putBoolean("key_child_info_submit", true);
                        ChildSettingsActivity.this.finish();
                        return true;
                    }
                    return false;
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
     * Sends the MAC in upper case together with the current sex and age fields and the joined
     * hobby labels, for example sex 1, age 5 and hobby "art,music".
     */
    private String buildSubmitJson() {
        JSONObject obj = new JSONObject();
        obj.put("mac", NetworkUtils.getMacAddress().toUpperCase());
        obj.put("sex", Integer.valueOf(sex));
        obj.put("age", Integer.valueOf(age));
        obj.put("hobby", collectHobbies());

        return obj.toString();
    }

    private String collectHobbies() {
        StringBuilder appender = new StringBuilder();

        for (AnimateCheckButton button : preferButtons) {
            if (button.isSelected()) {
                appender.append(button.getText());
                appender.append(",");
            }
        }
        // Drops the trailing separator, turning "art,music," into "art,music". This needs at least
        // one selected button: the only caller is buildSubmitJson, reached only after
        // isNoPreferSelected returned false, so the builder is never empty here.
        appender.deleteCharAt(appender.length() - 1);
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

    /**
     * Wraps below zero to the top of the range, so 0 becomes 12 and 7 becomes 6. The reduce
     * animations are set before setText so that this change slides in the "down" direction.
     */
    private void decreaseAge() {
        if (age <= 0) {
            age = 12;
        } else {
            age--;
        }
        // The colour goes on the view the switcher shows next, because setText writes into that
        // view and then switches to it.
        TextView temp = (TextView) ageSwitcher.getNextView();
        temp.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
        ageSwitcher.setInAnimation(reduceInAnim);
        ageSwitcher.setOutAnimation(reduceOutAnim);
        ageSwitcher.setText("" + age);
    }

    private void increaseAge() {
        // Adds one and takes modulo 13, keeping age in 0..12 and wrapping 12 to 13 and then to 0;
        // 4 simply becomes 5.
        age = (++age) % 13;
        TextView temp = (TextView) ageSwitcher.getNextView();
        temp.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
        ageSwitcher.setInAnimation(textSwitchInAnim);
        ageSwitcher.setOutAnimation(textSwitchOutAnim);
        ageSwitcher.setText("" + age);
    }

    /**
     * Unlike the +/- paths, this leaves in place whichever in and out animations were last set on
     * the switcher.
     */
    private void refreshAgeText() {
        TextView temp = (TextView) ageSwitcher.getNextView();
        temp.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
        ageSwitcher.setText("" + age);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 强制重写左方向键事件
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && ageReduceButton.isFocused()) {
            // A left key-down while the reduce button has focus is consumed, so focus does not
            // move left off that button; key-ups and all other keys go to the default dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
