/*
 * Shows feedback contact information, using the older layout for one flavor and the newer one for
 * all others, with extras added for some flavors. A children-app check runs last and replaces
 * everything with a single image. When the menu key is released, it opens MenuActivity instead of
 * the default handling.
 */
package tv.fun.orange.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.utils.BackgroundHelper;

public class FeedbackActivity extends BaseUMActivity {
    private RelativeLayout newFeedbackLayout;
    private RelativeLayout oldFeedbackLayout;
    private LinearLayout phoneEmailLayout;
    private ImageView childImage;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_feedback);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        newFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_new_layout);
        oldFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_old_layout);
        phoneEmailLayout = (LinearLayout) findViewById(R.id.jlgd_phone_email);
        childImage = (ImageView) findViewById(R.id.feedback_child_layout);
        titleView = (TextView) findViewById(R.id.title);
        if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            oldFeedbackLayout.setVisibility(View.VISIBLE);
            newFeedbackLayout.setVisibility(View.GONE);
        } else {
            // The phone and email block appears only for this flavor; this flavor and one other
            // also swap the image in feedback_img_wechat.
            if ("jlgd_orange".equals(AppConfig.flavor)){
                phoneEmailLayout.setVisibility(View.VISIBLE);
            }
            if ("jlgd_orange".equals(AppConfig.flavor) || "lntv_orange".equals(AppConfig.flavor)) {
                ImageView img = (ImageView)findViewById(R.id.feedback_img_wechat);
                img.setImageResource(R.drawable.feedback_wechat_img_lntv);
            }
            newFeedbackLayout.setVisibility(View.VISIBLE);
            oldFeedbackLayout.setVisibility(View.GONE);
        }
        // Runs after the flavor choice, so in the children app both layouts and the title are
        // hidden whatever the flavor.
        if (AppType.isOrangeChildren()){
            newFeedbackLayout.setVisibility(View.GONE);
            oldFeedbackLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            childImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Starts as true so the menu case reports the key as handled; every other key returns the
        // superclass result.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Intent intent = new Intent(this, MenuActivity.class);
                // The menu opens with type 4, and fun_logcat_data is 1 only when the flavor
                // matches the string below ignoring case, otherwise 0.
                intent.putExtra("fun_menu_type", 4);
                if ("yunos".equalsIgnoreCase(AppConfig.flavor)) {
                    intent.putExtra("fun_logcat_data", 1);
                } else {
                    intent.putExtra("fun_logcat_data", 0);
                }
                startActivity(intent);
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }
}
