/*
 * A full-screen dialog that shows the preloaded treasure boxes from GrowthResources in a row and
 * opens the first box with status 0 when the user confirms. onCreateView builds the row;
 * updateButtonState then picks that box and sets canOpen only when the planting manager's
 * getPlayVv reaches the box's vv. Confirm comes from the center or enter key, or from a click on
 * the root view. openBox clears canOpen and calls GrowthApi.openBox; on success it reports the
 * summed points, marks the box, closes, shows BoxPrizeDialog and reloads the plant page. The
 * dialog is registered on EventBus between onCreate and onDestroy.
 */
package tv.fun.orange.growth.planting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.BoxPrize;
import tv.fun.orange.growth.dialog.BoxPrizeDialog;
import tv.fun.orange.growth.event.EventPreloadBoxListDone;
import tv.fun.orange.growth.planting.marquee.TreasureBoxView;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;
import tv.fun.orange.growth.requests.response.ResOpenBox;
import tv.fun.orange.growth.resource.GrowthResources;
import tv.fun.orange.growth.utils.GrowthUtils;

/**
 * 宝箱列表弹窗
 */

public class TreasureBoxDialog extends BaseDialog
        implements DialogInterface.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    private LinearLayout boxContainer;
    private TextView confirmButton;
    private TextView noBoxHint;

    /**
     * The box openBox acts on; set by updateButtonState from findOpenableBox, and null when no
     * list is loaded or no entry has status 0.
     */
    private PreloadBoxListBean.PreloadBoxInfo currentBox;
    /**
     * Gate for both confirm paths: false until updateButtonState finds a box whose vv is met, and
     * cleared as soon as a request starts, so repeated presses send only one request.
     */
    private boolean canOpen = false;


    public static TreasureBoxDialog newInstance() {
        return new TreasureBoxDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onPreloadBoxDown(EventPreloadBoxListDone done) {
        if(done.isSuccess()) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //半透明背景
        window.setBackgroundDrawableResource(R.color.black_70);
        //去除dialog边界
        window.getDecorView().setPadding(0, 0, 0, 0);
        //居中全屏显示
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        View root = inflater.inflate(R.layout.dialog_treasure_lists, container, false);
        root.setOnClickListener(this);
        getDialog().setOnKeyListener(this);

        boxContainer = (LinearLayout) root.findViewById(R.id.treasure_container);

        // With no loaded list the row stays empty, and updateButtonState shows the no-box hint.
        if (null != GrowthResources.getInstance().getPreloadBoxList()) {
            addBoxViews();
        }

        confirmButton = (TextView) root.findViewById(R.id.treasure_btn_confirm);
        noBoxHint = (TextView) root.findViewById(R.id.no_box_can_open);

        // Must run after both views are looked up, since it writes to them.
        updateButtonState();
        return root;
    }

    private void updateButtonState() {
        currentBox = findOpenableBox();
        // No box gives the plain button style and the no-box hint, and leaves canOpen unchanged,
        // which is false on a fresh dialog.
        if (null == currentBox) {
            confirmButton.setBackgroundResource(R.drawable.btn_common_default_radius_44);
            confirmButton.setTextColor(getResources().getColor(R.color.treasure_box_common_text));

            noBoxHint.setVisibility(View.VISIBLE);
            noBoxHint.setText(getResources().getString(R.string.info_no_box_can_open));
        } else {
            // Example: with getPlayVv at 3 and a box vv of 5, the hint asks for more and canOpen
            // is false; at 5 or more the hint hides and opening is allowed, with the button kept
            // as inflated.
            if (GrowthManager.getInstance().getPlantingManager().getPlayVv() >= currentBox.getVv()) {
                noBoxHint.setVisibility(View.GONE);
                canOpen = true;
            } else {
                confirmButton.setBackgroundResource(R.drawable.btn_common_default_radius_44);
                confirmButton.setTextColor(getResources().getColor(R.color.treasure_box_common_text));

                noBoxHint.setVisibility(View.VISIBLE);
                noBoxHint.setText(getResources().getString(R.string.info_need_more_vv_can_open));
                canOpen = false;
            }
        }
    }

    /**
     * Returns the first entry with status 0 in list order, or null for a missing or empty list or
     * when no entry has status 0.
     */
    private PreloadBoxListBean.PreloadBoxInfo findOpenableBox() {
        PreloadBoxListBean.PreloadBoxInfo box = null;
        List<PreloadBoxListBean.PreloadBoxInfo> boxList = GrowthResources.getInstance().getPreloadBoxList();
        if (null != boxList) {
            for (PreloadBoxListBean.PreloadBoxInfo item : boxList) {
                if (item.getStatus() == 0) {
                    box = item;
                    break;
                }
            }
        }
        return box;
    }

    private void addBoxViews() {
        // Shows at most the last four boxes. Example: 7 boxes give startIndex 3, so positions 3 to
        // 6 are drawn; 4 boxes give startIndex 0, so all four are drawn.
        int boxCount = GrowthResources.getInstance().getPreloadBoxList().size();

        int boxWidth = getResources().getDimensionPixelSize(R.dimen.dimen_218px);
        int boxHeight = getResources().getDimensionPixelSize(R.dimen.dimen_334px);

        int startIndex;
        if(boxCount < 5) {
            startIndex = 0;
        } else {
            startIndex = boxCount - 4;
        }

        for(int i=startIndex; i<boxCount; i++) {
            PreloadBoxListBean.PreloadBoxInfo curItem = GrowthResources.getInstance().getPreloadBoxList().get(i);
            // Each box records its absolute list position, so with 7 boxes the first view shown
            // carries index 3.
            curItem.setIndex(i);

            TreasureBoxView boxItem = new TreasureBoxView(getContext(), curItem);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxWidth, boxHeight);
            // i counts list positions, so it is compared with startIndex to skip the first box shown.
            if(i > startIndex) {
                //非第一个时增加左边距
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_22px);
            }
            boxItem.setLayoutParams(params);
            boxContainer.addView(boxItem);

            // A divider arrow goes only between neighbours, never after the last box, so n boxes
            // shown get n-1 dividers.
            if(i < boxCount - 1) {
                boxContainer.addView(createDivider());
            }
        }


    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events act. Back is consumed, but confirm returns false even after
        // openBox, so that key still goes on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (canOpen) {
                    openBox();
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


    private View createDivider() {
        View divider = new View(getContext());
        int width= getResources().getDimensionPixelOffset(R.dimen.dimen_18px);
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_32px);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_28px);
        divider.setBackgroundResource(R.drawable.treasure_dialog_right_arrow);
        divider.setLayoutParams(params);
        return divider;
    }

    @Override
    public void onClick(View v) {
        if (canOpen) {
            openBox();
        }
    }

    private void openBox() {
        // The network check comes first, so with no connection canOpen stays set and the user can
        // try again.
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }

        if (null == currentBox) {
            return;
        }

        // The strings are read before the request, so the callbacks do not need the fragment's
        // resources; canOpen is cleared here, and neither callback sets it back.
        final String boxName = currentBox.getName();
        final String openFailMsg = getString(R.string.growth_toast_open_box_fail);
        final String noPrizeMsg = getString(R.string.growth_toast_no_box_prize);
        canOpen = false;
        String id = "" + currentBox.getId();
        GrowthApi.openBox(id, currentBox.getVv(), new ComCallbackAdapter() {
                @Override
                protected void onSuccess(Object response) {
                    ResOpenBox res = (ResOpenBox) response;
                    handleBoxPrizes(res);
                }

                @Override
                protected void onFailure(int code, String msg) {
                    // A null or empty message falls back to the generic open-failure text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = openFailMsg;
                    }

                    GrowthManager.getInstance().getPlantingManager().setOpenBoxSuccess(false);
                    GlobalApplication.getInstance().showToast(msg);
                    dismiss();
                    // After a failure the box still gets status 1, the same as an opened box, so
                    // findOpenableBox skips it from then on.
                    currentBox.setStatus(1);
                }

                protected void handleBoxPrizes(ResOpenBox response) {
                    // A success with no prizes goes to onFailure with the no-prize text, so it
                    // also shows a toast, closes the dialog and sets status 1.
                    if(null != response.getData() && response.getData().size() > 0) {
                        List<BoxPrize> prizeList = response.getData();
                        int totalGainPoints = 0;
                        for (BoxPrize itemBean : prizeList) {
                            // Only positive points count toward the reported total; for example,
                            // prizes of 10, -2 and 5 report 15.
                            if (itemBean.getGainPoints() > 0) {
                                totalGainPoints += itemBean.getGainPoints();
                            }
                        }

                        GrowthUtils.reportOpenBox(boxName, totalGainPoints);
                        currentBox.setStatus(1);
                        dismiss();
                        // dismiss has already run, and the activity is checked because the
                        // fragment may be detached by the time the response arrives.
                        if (null != getActivity()) {
                            BoxPrizeDialog.show(getActivity().getSupportFragmentManager(), prizeList);
                        }
                        GrowthManager.getInstance().getPlantingManager().loadPlantMainPage(false);

                    } else {
                        onFailure(-1, noPrizeMsg);
                    }

                }
            });
    }

}
