/*
 * Shows a short, self-closing notice for one of three payloads: a finished mission, the user's
 * level and ranking, or the reply to a points-sending request. Each factory stores its payload
 * under key_info, and loadArguments reads it back into info. bindViews then checks the runtime
 * type of info, fills the texts and icon, and shows the matching layout. Any key press closes the
 * dialog, and showDialog also posts a close 5000 ms after showing, as long as the fragment manager
 * is not destroyed.
 */
package tv.fun.orange.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.ResponseSendPointBean;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.router.bean.IResponseBean;

/**
 * 成长中提示信息框
 */

public class GrowthToastDialog extends BaseDialog {
    private Object info;

    private TextView tipOneText;
    private TextView expText;
    private TextView pointsText;


    private TextView rankText;
    private TextView beyondText;

    private LinearLayout missionLayout;
    private LinearLayout upgradeLevelLayout;

    private ImageView typeImage;

    private View dividerLine;

    /**
     * Also stores false under key_cancelable, which the UserInfo and IResponseBean factories leave
     * unset.
     */
    public static GrowthToastDialog newInstance(MissionInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("key_info", info);
        args.putSerializable("key_cancelable", false);
        GrowthToastDialog dialog = new GrowthToastDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static GrowthToastDialog newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("key_info", info);
        GrowthToastDialog dialog = new GrowthToastDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns null when the bean or its data is null, so callers have to check the result before
     * showing it.
     */
    public static GrowthToastDialog newInstance(IResponseBean bean) {
        GrowthToastDialog dialog = null;
        if (bean != null && bean.getData() != null) {
            Bundle args = new Bundle();
            args.putSerializable("key_info", (java.io.Serializable) bean);
            dialog = new GrowthToastDialog();
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_growth_toast, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the growth_toast_dialog style in onCreate, before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.growth_toast_dialog);
    }

    @Override
    protected void loadArguments() {
        // Whatever the factory stored ends up in info; without arguments, info stays null and
        // bindViews fills nothing.
        super.loadArguments();
        Bundle args = getArguments();
        if (args != null) {
            info = args.getSerializable("key_info");
        }
    }

    private void bindViews(View root) {
        tipOneText = (TextView) root.findViewById(R.id.tip_one);
        expText = (TextView) root.findViewById(R.id.tip_exp);
        pointsText = (TextView) root.findViewById(R.id.tip_points);
        rankText = (TextView) root.findViewById(R.id.tip_rank);
        beyondText = (TextView) root.findViewById(R.id.tip_beyond);
        missionLayout = (LinearLayout) root.findViewById(R.id.tip_mission_layout);
        upgradeLevelLayout = (LinearLayout) root.findViewById(R.id.tip_upgrade_level_layout);
        typeImage = (ImageView) root.findViewById(R.id.tip_type_img);
        dividerLine = root.findViewById(R.id.v_line);

        // Exactly one branch applies, chosen by the runtime type of info; any other type leaves
        // every text at its layout default.
        if (info instanceof MissionInfo) {
            MissionInfo info = (MissionInfo) this.info;
            typeImage.setImageResource(R.drawable.icon_plant_mission_done);
            // The mission's additional value goes through formatDuration, so 120 reads as 2 hours
            // and 90 reads as 90 minutes.
            tipOneText.setText(String.format(getString(R.string.growth_play_mission_time), formatDuration(info.getAdditional())));
            expText.setText(String.format(getString(R.string.growth_add_exp), info.getExp()));
            pointsText.setText(String.format(getString(R.string.growth_add_points), info.getPoints()));
            missionLayout.setVisibility(View.VISIBLE);
        } else if (info instanceof UserInfo) {
            UserInfo info = (UserInfo) this.info;
            typeImage.setImageResource(R.drawable.icon_plant_upgrade_level);
            tipOneText.setText(String.format(getString(R.string.growth_usr_lv), info.getLevel(), info.getTitle()));
            beyondText.setText(String.format(getString(R.string.growth_beyond_users), info.getTopRate()));
            rankText.setText(info.getRanking());
            upgradeLevelLayout.setVisibility(View.VISIBLE);
        } else if (info instanceof ResponseSendPointBean) {
            // The divider is hidden before the null-data check, so it stays hidden even when the
            // early return below is taken.
            dividerLine.setVisibility(View.GONE);
            ResponseSendPointBean data = (ResponseSendPointBean) this.info;
            // Returning here also skips the focus and key-listener setup at the end, so the
            // showDialog timer is then the only way this class closes the dialog.
            if (data.getData() == null) {
                return;
            }
            // retCode 200：成功 623：到达上限
            typeImage.setImageResource(R.drawable.icon_plant_mission_done);
            tipOneText.setText(R.string.adplay_send_orange_point_head);


            // retCode is compared as a string. 200 shows the points gained and 623 shows the
            // server's message, or the default limit text when that message is empty. Any other
            // code leaves expText unchanged, but the mission layout is still shown.
            if ("200".equals(data.getRetCode())) {
                expText.setText(String.format(getString(R.string.growth_add_points), data.getData().getPoints()));
            } else if ("623".equals(data.getRetCode())) {
                String message =TextUtils.isEmpty(data.getRetMsg()) ? getString(R.string.adplay_send_orange_point_max)
                        :data.getRetMsg();
                expText.setText(message);
            }

            missionLayout.setVisibility(View.VISIBLE);
        }

        // The root must be focusable and hold focus so that key events reach the listener. The
        // listener closes the dialog on every key and every action, down or up, and consumes the
        // event.
        root.setFocusable(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismissAllowingStateLoss();
                return true;
            }
        });
    }

    /**
     * Uses whole hours only for positive multiples of 60. For example, 180 gives 3 hours, while 0,
     * 45 or 150 stay in minutes.
     */
    private String formatDuration(int duration) {
        if (duration > 0 && duration % 60 == 0) {
            return String.format(getString(R.string.growth_play_hours), duration / 60);
        } else {
            return String.format(getString(R.string.growth_play_minutes), duration);
        }
    }

    @Override
    public void showDialog(FragmentManager manager, String tag) {
        Log.e("==GrowthToastDialog==", "");
        if (!manager.isDestroyed()) {
            super.showDialog(manager, tag);
            GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 5000);
        }
    }
}
