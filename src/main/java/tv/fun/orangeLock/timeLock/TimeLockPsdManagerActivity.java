/*
 * Shows a four-digit password screen for the time lock, child lock and teenager mode, and checks,
 * creates or changes the password stored in PrefsHelper under "key_time_lock_psd". The int extra
 * INTENT_PSD_TYPE selects one inner TimeLockPsdShowStrategy in initViews. From then on every
 * keyboard callback, and in the children build the back key, is forwarded to that one strategy.
 * Each strategy keeps its own digit buffers but shares the activity's title, input views and point
 * images, showing and hiding them to fit its flow. The views must be looked up before the strategy
 * is built, because showPsdUI and refreshUI use them at once.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.childlock.ChildLockManagerActivity;
import tv.fun.orangeLock.timeLock.event.TimeLockResetEvent;
import tv.fun.orangeLock.timeLock.psdManager.TimeLockPsdShowStrategy;
import tv.fun.orangeLock.timeLock.widget.TimeLockInputView;
import tv.fun.orangeLock.timeLock.widget.TimeLockKeyBoardView;

/**
 * Reached through this router path. Keyboard events arrive through TimeLockKeyBoardListener and
 * are handed to psdStrategy; the selection observer callback is registered on the input views but
 * does nothing for any of them.
 */
@Route(path = "/lock/pwd_entry_activity")
public class TimeLockPsdManagerActivity extends BaseUMActivity implements TimeLockInputView.PsdInputSelectChangeObserver, TimeLockKeyBoardView.TimeLockKeyBoardListener {

    /**
     * 作为输入密码的页面
     */
    public static final int TIME_LOCK_STATE_CHECK = 0;
    /**
     * 创建密码的页面
     */
    public static final int TIME_LOCK_PSD_CREATE = 1;

    /**
     * 更新密码的页面
     */
    public static final int TIME_LOCK_PSD_UPDATE = 2;

    /**
     * 修改时间 输入密码的页面
     */
    public static final int TIME_LOCK_UPDATE_SET_TIME = 3;

    /**
     * 儿童模式创建密码
     */
    public static final int CHILD_LOCK_PSD_CREATE = 5;

    /**
     * 儿童模式更新密码
     */
    public static final int CHILD_LOCK_PSD_UPDATE = 6;

    /**
     * 儿童模式确认密码
     */
    public static final int CHILD_CONFIRM_SET_TIME = 7;

    /**
     * 少年模式退出确认
     */
    public static final int TEENAGER_QUIT_CONFIRM = 8;
    /**
     * 少年模式解锁确认
     */
    public static final int TEENAGER_UNLOCK_TO_CONTINUE = 9;

    /**
     * 儿童模式 检查是否已设置密码
     */
    public static final int CHILD_LOCK_STATE_CHECK = 10;
    /**
     * 密码未输入
     */
    public static final int PASS_WORD_NOT_ENTER = 0;
    /**
     * 输入密码成功
     */
    public static final int PASS_WORD_ENTER_SUCCESS = 1;

    /**
     * Values of displayType. They are read only in the children build, after a correct or newly
     * created password, to choose between AppRouter.openFullScreenPage and openPopUpPage; any
     * other value opens neither page, but the activity still finishes.
     */
    public static final int TIME_LOCK_STATE_FULL_SCREEN = 0;
    public static final int TIME_LOCK_STATE_POP_UPS = 1;
    /**
     * Intent extra keys. A missing INTENT_PSD_TYPE reads as -1, and a missing INTENT_DISPLAY_TYPE
     * reads as 0, which is TIME_LOCK_STATE_FULL_SCREEN.
     */
    public static final String INTENT_DISPLAY_TYPE = "intent_display_type";
    public static final String INTENT_PSD_TYPE = "intent_psd_type";
    /**
     * 输入密码的类型
     */
    private int psdType;

    /**
     * Read once in onCreate and consulted only by the children-build success paths of
     * TimeLockCheckStrategy and TimeLockCreateStrategy.
     */
    private int displayType;

    /**
     * Old, new and confirm fields, used by both update strategies; which one is selected tracks
     * the stage being typed.
     */
    private TimeLockInputView forgetOldInput;
    private TimeLockInputView forgetNewInput;
    private TimeLockInputView forgetConformInput;

    /**
     * Entry and confirm fields, used by both create strategies.
     */
    private TimeLockInputView createInput;
    private TimeLockInputView createConformInput;

    /**
     * Single-field entry, shared by the check, confirm and both teenager strategies.
     */
    private TimeLockInputView updateTimeInput;

    /**
     * Progress dots for the digits typed. They are looked up only in the children build and stay
     * null otherwise, which is why every method that touches them first tests
     * AppType.isOrangeChildren().
     */
    private RoundImageView pointOne;
    private RoundImageView pointTwo;
    private RoundImageView pointThree;
    private RoundImageView pointFour;

    /**
     * Only one keyboard is visible, depending on the build, but both get this activity as listener
     * and the same psdType.
     */
    private TimeLockKeyBoardView myKeyboard;
    private TimeLockKeyBoardView childKeyboard;
    private TextView titleView;
    // 儿童模式 我的的提示
    private View childEnterView;

    /**
     * Set once in initViews and never replaced. It owns the typed digits, so clearing or
     * confirming always acts on its buffers, not on the view text.
     */
    private TimeLockPsdShowStrategy psdStrategy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras must be read before initViews, because the strategy choice there depends on
        // psdType.
        super.onCreate(savedInstanceState);
        setNeedShake(false);
        setContentView(R.layout.activity_time_lock_psd);
        // The window background comes from the shared helper rather than from the layout.
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));
        psdType = getIntent().getIntExtra(INTENT_PSD_TYPE, -1);
        displayType = getIntent().getIntExtra(INTENT_DISPLAY_TYPE, 0);
        initViews();
    }

    /**
     * Runs in this order: look up the views, switch the build-specific keyboard and hint, pick the
     * strategy from psdType, let it set tips, selection, title and visibility, then put focus on
     * the visible keyboard.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_time_psd_title);
        myKeyboard = (TimeLockKeyBoardView) findViewById(R.id.my_keyboard);
        childKeyboard = (TimeLockKeyBoardView) findViewById(R.id.child_keyboard);
        myKeyboard.setmTimeLockKeyBoardListener(this);
        childKeyboard.setmTimeLockKeyBoardListener(this);
        childEnterView = findViewById(R.id.child_enter);
        // The children build starts with all four dots hidden and uses the child keyboard and
        // hint. Other builds use the regular keyboard and never touch the dots.
        if (AppType.isOrangeChildren()) {
            pointOne = (RoundImageView) findViewById(R.id.one);
            pointTwo = (RoundImageView) findViewById(R.id.two);
            pointThree = (RoundImageView) findViewById(R.id.three);
            pointFour = (RoundImageView) findViewById(R.id.four);
            pointOne.setVisibility(View.GONE);
            pointTwo.setVisibility(View.GONE);
            pointThree.setVisibility(View.GONE);
            pointFour.setVisibility(View.GONE);
            childKeyboard.setVisibility(View.VISIBLE);
            childEnterView.setVisibility(View.VISIBLE);
            myKeyboard.setVisibility(View.GONE);
        } else {
            myKeyboard.setVisibility(View.VISIBLE);
            childEnterView.setVisibility(View.GONE);
            childKeyboard.setVisibility(View.GONE);
        }
        createInput = (TimeLockInputView) findViewById(R.id.rl_psd_create_input);
        createConformInput = (TimeLockInputView) findViewById(R.id.rl_psd_create_conform);
        forgetOldInput = (TimeLockInputView) findViewById(R.id.rl_psd_forget_old);
        forgetNewInput = (TimeLockInputView) findViewById(R.id.rl_psd_forget_new);
        forgetConformInput = (TimeLockInputView) findViewById(R.id.rl_psd_forget_conform);
        updateTimeInput = (TimeLockInputView) findViewById(R.id.rl_psd_update_time);
        // Type 0 (TIME_LOCK_STATE_CHECK) decides at runtime. With no stored password it opens the
        // create flow; with a stored one, for example "1234", it opens the check flow.
        if (psdType == 0) {
            if (TextUtils.isEmpty(PrefsHelper.getInstance().getString("key_time_lock_psd", null))) {
                psdStrategy = new TimeLockCreateStrategy();
            } else {
                psdStrategy = new TimeLockCheckStrategy();
            }
        } else if (TIME_LOCK_PSD_CREATE == psdType) {
            psdStrategy = new TimeLockCreateStrategy();
        } else if (TIME_LOCK_PSD_UPDATE == psdType) {
            psdStrategy = new TimeLockUpdateStrategy();
        } else if (TIME_LOCK_UPDATE_SET_TIME == psdType) {
            psdStrategy = new TimeLockCheckStrategy();
        } else if (CHILD_LOCK_PSD_CREATE == psdType) {
            psdStrategy = new ChildLockCreateStrategy();
        } else if (CHILD_LOCK_PSD_UPDATE == psdType) {
            psdStrategy = new ChildLockUpdateStrategy();
        } else if (CHILD_CONFIRM_SET_TIME == psdType) {
            psdStrategy = new ChildLockConfirmStrategy();
        } else if (TEENAGER_QUIT_CONFIRM == psdType) {
            psdStrategy = new TeenagerQuitStrategy();
        } else if (TEENAGER_UNLOCK_TO_CONTINUE == psdType) {
            psdStrategy = new TeenagerUnlockStrategy();
        } else if (CHILD_LOCK_STATE_CHECK == psdType) {
            // In both branches below this assignment is replaced, so the result depends only on
            // whether a password is stored: create when empty, confirm otherwise.
            psdStrategy = new TeenagerUnlockStrategy();
            if (TextUtils.isEmpty(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                psdStrategy = new ChildLockCreateStrategy();
            } else {
                psdStrategy = new ChildLockConfirmStrategy();
            }
        }
        // showPsdUI sets the tips, observers and first selected field; refreshUI then sets the
        // title and hides the other flows' fields. Both read the fields looked up above.
        psdStrategy.showPsdUI();
        psdStrategy.refreshUI();
        myKeyboard.setmKeyBoardType(psdType);
        childKeyboard.setmKeyBoardType(psdType);
        // Focus goes to the visible keyboard so remote keys reach it at once. The children build
        // also moves the title down, enlarges it and makes it bold, using dimension resources.
        if (AppType.isOrangeChildren()) {
            childKeyboard.requestFocus();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_118px);
            titleView.setLayoutParams(layoutParams);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_48px));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            myKeyboard.requestFocus();
        }
    }

    /**
     * The five keyboard callbacks below only delegate; each strategy decides what a key, OK,
     * clear, forget or delete means in its flow.
     */
    @Override
    public void onTimeLockKey(String key) {
        psdStrategy.onKey(key);
    }

    @Override
    public void onTimeLockOk() {
        psdStrategy.onConform();
    }

    @Override
    public void onTimeLockClear() {
        psdStrategy.onClear();
    }

    @Override
    public void onTimeLockForgetPsd() {
        psdStrategy.onForgetPsd();
    }

    @Override
    public void onTimeLockDelete() {
        psdStrategy.onDelete();
    }

    /**
     * Every branch is empty, so selection changes reported by the input views have no effect.
     * Which field receives digits is decided by each strategy's buffer lengths.
     */
    @Override
    public void onSelectedChange(View v, boolean isSelected) {
        int id = v.getId();
        if (id == R.id.rl_psd_forget_old) {

        } else if (id == R.id.rl_psd_forget_new) {

        } else if (id == R.id.rl_psd_forget_conform) {

        } else if (id == R.id.rl_psd_create_input) {

        } else if (id == R.id.rl_psd_create_conform) {

        } else if (id == R.id.rl_psd_update_time) {

        }
    }

    /**
     * Checks a single four-digit entry against the stored password. It is used for type 0 when a
     * password exists and for TIME_LOCK_UPDATE_SET_TIME. On success it opens HealthEntryActivity,
     * or in the children build the page chosen by displayType.
     */
    class TimeLockCheckStrategy implements TimeLockPsdShowStrategy {

        /**
         * Digits typed so far; its length stays between 0 and 4.
         */
        private String inputPsd = "";

        @Override
        public void showPsdUI() {
            updateTimeInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            updateTimeInput.setTip(getResources().getString(R.string.time_lock_toast_create_psd_tip));
            updateTimeInput.setSelected(true);

        }

        @Override
        public void refreshUI() {

            // In the children build the text field is hidden, and progress is shown only by the
            // point images.
            if (AppType.isOrangeChildren()) {
                titleView.setText(R.string.time_lock_to_psd_child);
                updateTimeInput.setVisibility(View.GONE);
            } else {
                titleView.setText(R.string.time_lock_update_time_input_psd);
                updateTimeInput.setVisibility(View.VISIBLE);
            }

            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);

        }

        @Override
        public void onKey(String key) {
            // Accepts at most four digits; later keys are ignored. In the children build the
            // fourth digit confirms on its own: keys 1,2,3,4 give "1234", show dots one to four,
            // then call onConform.
            if (inputPsd.length() < 4) {
                inputPsd = inputPsd + key;
                updateTimeInput.setText(inputPsd);
                updatePointImages(inputPsd.length());
                if (AppType.isOrangeChildren() && inputPsd.length() == 4) {
                    onConform();
                }
            } else if (inputPsd.length() == 4) {
            }
        }

        @Override
        public void onClear() {
            inputPsd = "";
            updateTimeInput.clearText();
        }

        @Override
        public void onConform() {
            // Length is checked before the stored value is compared. A short or wrong entry only
            // shows a toast and keeps inputPsd, so the user must delete or clear before retyping.
            if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
            } else if (!inputPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_error));
            } else {
                // Only a matching entry reaches here; both build variants end by finishing this
                // activity.
                if (AppType.isOrangeChildren()) {
                    if (displayType == TIME_LOCK_STATE_FULL_SCREEN) {
                        //打开密码输入后全屏
                        AppRouter.openFullScreenPage(TimeLockPsdManagerActivity.this);
                    } else if (displayType == TIME_LOCK_STATE_POP_UPS) {
                        //打开密码输入后弹出
                        AppRouter.openPopUpPage(TimeLockPsdManagerActivity.this);
                    }
                } else {
                    Intent intentHome = new Intent(TimeLockPsdManagerActivity.this, HealthEntryActivity.class);
                    startActivity(intentHome);
                }
                finish();
            }
        }

        /**
         * Opens the forget-password screen and closes this one, without resetting any buffer.
         */
        @Override
        public void onForgetPsd() {
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            finish();
        }

        @Override
        public void onDelete() {
            // Removes the last digit and refreshes the dots; on an empty buffer it returns. For
            // example, "123" becomes "12", and updatePointImages(2) shows pointTwo and hides
            // pointThree.
            if (inputPsd.length() == 0) {
                return;
            }
            inputPsd = inputPsd.substring(0, inputPsd.length() - 1);
            updateTimeInput.setText(inputPsd);
            updatePointImages(inputPsd.length());
        }
    }

    /**
     * Unlocks teenager mode to continue watching. On a correct password it resets the teenager
     * counters and reports PASS_WORD_ENTER_SUCCESS to the caller through setResult.
     */
    class TeenagerUnlockStrategy implements TimeLockPsdShowStrategy {

        private String inputPsd = "";

        @Override
        public void showPsdUI() {
            updateTimeInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            updateTimeInput.setTip(getResources().getString(R.string.time_lock_toast_create_psd_tip));
            updateTimeInput.setSelected(true);

        }

        @Override
        public void refreshUI() {
            titleView.setText(R.string.teenager_unlock_continue_watch);
            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);
            updateTimeInput.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKey(String key) {
            // Unlike the check strategy, this one never updates the dots and never confirms on the
            // fourth digit; the OK key is required.
            if (inputPsd.length() < 4) {
                inputPsd = inputPsd + key;
                updateTimeInput.setText(inputPsd);

            }
        }

        @Override
        public void onClear() {
            inputPsd = "";
            updateTimeInput.clearText();
        }

        @Override
        public void onConform() {
            if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
            } else if (!inputPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_error));
            } else {
                // Success resets "key_teenager_looked_time" to 0 and clears
                // "key_teenager_time_out" before the result is set and the activity finishes.
                PrefsHelper.getInstance().putInt("key_teenager_looked_time", 0);
                PrefsHelper.getInstance().putBoolean("key_teenager_time_out", false);
                setResult(PASS_WORD_ENTER_SUCCESS);
                finish();
            }
        }

        @Override
        public void onForgetPsd() {
            // The result is PASS_WORD_NOT_ENTER, so a caller waiting for a result sees no unlock
            // when the user goes to recover the password.
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            setResult(PASS_WORD_NOT_ENTER);
            finish();
        }

        /**
         * Deleting does nothing here; only onClear empties the entry.
         */
        @Override
        public void onDelete() {

        }
    }

    /**
     * Leaves teenager mode. On a correct password it turns the switch off in prefs and in
     * TimeLockManager, shows a toast, reports type "91" through ReportUtil and finishes.
     */
    class TeenagerQuitStrategy implements TimeLockPsdShowStrategy {

        private String inputPsd = "";

        @Override
        public void showPsdUI() {
            updateTimeInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            updateTimeInput.setTip(getResources().getString(R.string.time_lock_toast_create_psd_tip));
            updateTimeInput.setSelected(true);

        }

        @Override
        public void refreshUI() {
            titleView.setText(R.string.teenager_lock_quite_title);
            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);
            updateTimeInput.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKey(String key) {
            // Caps the entry at four digits with no automatic confirm.
            if (inputPsd.length() < 4) {
                inputPsd = inputPsd + key;
                updateTimeInput.setText(inputPsd);

            }
        }

        @Override
        public void onClear() {
            inputPsd = "";
            updateTimeInput.clearText();
        }

        @Override
        public void onConform() {
            // Same two checks as the other single-entry flows: length first, then a match against
            // the stored password.
            if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
            } else if (!inputPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_error));
            } else {
                PrefsHelper.getInstance().putBoolean("key_teenager_lock_switch", false);
                TimeLockManager.getInstance().setTeenagerLockEnabled(false);
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.teenager_lock_canceled));
                ReportUtil.reportByType("91");
                finish();
            }
        }

        @Override
        public void onForgetPsd() {
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            finish();
        }

        @Override
        public void onDelete() {

        }
    }


    /**
     * Changes the time-lock password in three stages: old, new and confirm. In the children build
     * only the old stage is used; it confirms itself on the fourth digit and saves those four
     * digits as the password.
     */
    class TimeLockUpdateStrategy implements TimeLockPsdShowStrategy {
        /**
         * Filled strictly in order: inputPsd holds the old password, then newPsd, then confirmPsd,
         * each up to four digits.
         */
        private String inputPsd = "", newPsd = "", confirmPsd = "";


        @Override
        public void showPsdUI() {
            forgetOldInput.setTip(getResources().getString(R.string.time_lock_time_old_psd));
            forgetNewInput.setTip(getResources().getString(R.string.time_lock_time_new_psd));
            forgetConformInput.setTip(getResources().getString(R.string.time_lock_time_conform_psd));
            forgetOldInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetNewInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetConformInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetOldInput.setSelected(true);
        }

        @Override
        public void refreshUI() {
            // The children build hides all three fields; the dots are the only feedback there.
            if (AppType.isOrangeChildren()) {
                titleView.setText(R.string.time_lock_update_psd_child);
                forgetOldInput.setVisibility(View.GONE);
                forgetNewInput.setVisibility(View.GONE);
                forgetConformInput.setVisibility(View.GONE);

            } else {
                titleView.setText(R.string.time_lock_update_psd);
                forgetOldInput.setVisibility(View.VISIBLE);
                forgetNewInput.setVisibility(View.VISIBLE);
                forgetConformInput.setVisibility(View.VISIBLE);
            }
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);
            updateTimeInput.setVisibility(View.GONE);
        }

        /**
         * Returns the first selected field among old, new and confirm, or null. onKey ignores
         * every key while none is selected.
         */
        public TimeLockInputView getSelectedInput() {
            if (forgetOldInput.isSelected()) return forgetOldInput;
            if (forgetNewInput.isSelected()) return forgetNewInput;
            if (forgetConformInput.isSelected()) return forgetConformInput;

            return null;
        }

        /**
         * The stage follows the buffer lengths, not the selected view. With keys 1234, 5678, 5678,
         * the first four fill the old field, the next four the new one and the last four the
         * confirm one; selection moves forward as each stage reaches four digits, and keys after
         * that are dropped.
         */
        @Override
        public void onKey(String key) {
            if (getSelectedInput() != null) {
                if (inputPsd.length() < 4) {
                    inputPsd = inputPsd + key;
                    forgetOldInput.setText(inputPsd);
                    updatePointImages(inputPsd.length());
                    if (inputPsd.length() == 4) {
                        forgetOldInput.setSelected(false);
                        forgetNewInput.setSelected(true);
                        forgetConformInput.setSelected(false);
                        if (AppType.isOrangeChildren()) {
                            onConform();
                        }
                    }
                } else if (inputPsd.length() == 4) {
                    if (newPsd.length() < 4) {
                        newPsd = newPsd + key;
                        forgetNewInput.setText(newPsd);
                        if (newPsd.length() == 4) {
                            forgetOldInput.setSelected(false);
                            forgetNewInput.setSelected(false);
                            forgetConformInput.setSelected(true);
                        }
                    } else {
                        if (confirmPsd.length() == 4) return;
                        confirmPsd = confirmPsd + key;
                        forgetConformInput.setText(confirmPsd);
                    }
                }
            }
        }

        /**
         * Empties all three stages and selects the old field again, so typing restarts from the
         * first stage.
         */
        @Override
        public void onClear() {
            inputPsd = "";
            newPsd = "";
            confirmPsd = "";
            forgetOldInput.clearText();
            forgetNewInput.clearText();
            forgetConformInput.clearText();
            forgetOldInput.setSelected(true);
            forgetNewInput.setSelected(false);
            forgetConformInput.setSelected(false);
        }

        @Override
        public void onConform() {
            // In the children build the old-stage digits are stored directly as the password; the
            // non-children checks below are not applied.
            if (AppType.isOrangeChildren()) {
                PrefsHelper.getInstance().putString("key_time_lock_psd", inputPsd);
                finish();
            } else {
                // The first failing check shows its toast and keeps the buffers. Example: stored
                // "1234", old "1234", new "5678", confirm "5679" passes the length and
                // old-password checks, then fails on the new/confirm mismatch.
                if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_old_psd));
                } else if (TextUtils.isEmpty(newPsd) || newPsd.length() < 4) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_new_psd));
                } else if (TextUtils.isEmpty(confirmPsd) || confirmPsd.length() < 4) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_conform_psd));
                } else if (!inputPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_error_old_psd));
                } else if (!confirmPsd.equals(newPsd)) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_not_equals));
                } else {
                    // The new password is written only after the old one matched the stored value
                    // and the confirm matched the new one.
                    PrefsHelper.getInstance().putString("key_time_lock_psd", confirmPsd);
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_psd_success));
                    finish();
                }

            }
        }

        @Override
        public void onForgetPsd() {
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            finish();
        }

        /**
         * Deletes from the last non-empty stage: confirm first, then new, then old. For example,
         * old "1234", new "56", confirm "" leaves new as "5". The old stage updates the dots only.
         */
        @Override
        public void onDelete() {
            if (confirmPsd.length() > 0) {
                confirmPsd = confirmPsd.substring(0, confirmPsd.length() - 1);
                forgetConformInput.setText(confirmPsd);
                return;
            }
            if (newPsd.length() > 0) {
                newPsd = newPsd.substring(0, newPsd.length() - 1);
                forgetNewInput.setText(newPsd);
                return;
            }
            if (inputPsd.length() == 0) {
                return;
            }
            inputPsd = inputPsd.substring(0, inputPsd.length() - 1);
            updatePointImages(inputPsd.length());
        }
    }

    /**
     * Creates the time-lock password with an entry and a confirm stage. In the children build only
     * the entry is used: the fourth digit stores it at once and opens the page chosen by
     * displayType.
     */
    class TimeLockCreateStrategy implements TimeLockPsdShowStrategy {

        /**
         * Entry and confirm buffers, each up to four digits; the confirm stage starts only once
         * the entry holds four.
         */
        private String inputPsd = "", confirmPsd = "";

        @Override
        public void showPsdUI() {
            createInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            createConformInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            createInput.setTip(getResources().getString(R.string.time_lock_time_input_psd));
            createConformInput.setTip(getResources().getString(R.string.time_lock_time_conform_psd));
            createInput.setSelected(true);

        }

        @Override
        public void refreshUI() {
            if (AppType.isOrangeChildren()) {
                titleView.setText(R.string.time_lock_create_psd_child);
            } else {
                titleView.setText(R.string.time_lock_create_psd);
            }
            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            // In the children build this method leaves the two create fields at whatever
            // visibility the layout gives them.
            if (!AppType.isOrangeChildren()) {
                createInput.setVisibility(View.VISIBLE);
                createConformInput.setVisibility(View.VISIBLE);
            }
            updateTimeInput.setVisibility(View.GONE);
        }

        public TimeLockInputView getSelectedInput() {
            if (createInput.isSelected()) return createInput;
            if (createConformInput.isSelected()) return createConformInput;
            return null;
        }

        /**
         * The dots follow whichever buffer is being filled, so they restart from one when the
         * confirm stage begins.
         */
        @Override
        public void onKey(String key) {
            if (getSelectedInput() != null) {
                if (inputPsd.length() < 4) {
                    inputPsd = inputPsd + key;
                    createInput.setText(inputPsd);
                    updatePointImages(inputPsd.length());
                    if (inputPsd.length() == 4) {
                        createInput.setSelected(false);
                        createConformInput.setSelected(true);
                        if (AppType.isOrangeChildren()) {
                            onConform();
                        }
                    }
                } else {
                    // A full confirm buffer drops further keys until a delete or clear.
                    if (confirmPsd.length() == 4) return;
                    confirmPsd = confirmPsd + key;
                    createConformInput.setText(confirmPsd);
                    updatePointImages(confirmPsd.length());
                }
            }
        }

        @Override
        public void onClear() {
            inputPsd = "";
            confirmPsd = "";
            createInput.clearText();
            createConformInput.clearText();
            createInput.setSelected(true);
            createConformInput.setSelected(false);
        }

        @Override
        public void onConform() {
            // The children build stores the single entry without a confirm stage, then routes by
            // displayType.
            if (AppType.isOrangeChildren()) {
                PrefsHelper.getInstance().putString("key_time_lock_psd", inputPsd);
                if (displayType == TIME_LOCK_STATE_FULL_SCREEN) {
                    //打开密码输入后全屏
                    AppRouter.openFullScreenPage(TimeLockPsdManagerActivity.this);
                } else if (displayType == TIME_LOCK_STATE_POP_UPS) {
                    //打开密码输入后弹出
                    AppRouter.openPopUpPage(TimeLockPsdManagerActivity.this);
                }
                finish();
            } else {


                // Checks entry length, then confirm length, then that they are equal. Only on
                // success is confirmPsd stored, HealthEntryActivity opened, a TimeLockResetEvent
                // posted on the default EventBus and this screen finished.
                if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
                } else if (TextUtils.isEmpty(confirmPsd) || confirmPsd.length() < 4) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_conform_psd));
                } else if (!confirmPsd.equals(inputPsd)) {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_not_equals));
                } else {
                    GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_ok));
                    PrefsHelper.getInstance().putString("key_time_lock_psd", confirmPsd);
                    Intent intentHome = new Intent(TimeLockPsdManagerActivity.this, HealthEntryActivity.class);
                    startActivity(intentHome);
                    EventBus.getDefault().post(new TimeLockResetEvent());
                    finish();
                }
            }
        }

        /**
         * No forget-password path exists while a password is being created.
         */
        @Override
        public void onForgetPsd() {
        }

        /**
         * The confirm digits are removed before any entry digits. For example, entry "1234" with
         * confirm "5" becomes confirm "" on the first delete and entry "123" on the second.
         */
        @Override
        public void onDelete() {
            if (confirmPsd.length() > 0) {
                confirmPsd = confirmPsd.substring(0, confirmPsd.length() - 1);
                createConformInput.setText(confirmPsd);
                updatePointImages(confirmPsd.length());
                return;
            }
            if (inputPsd.length() == 0) {
                return;
            }
            inputPsd = inputPsd.substring(0, inputPsd.length() - 1);
            updatePointImages(inputPsd.length());
        }
    }

    //儿童模式 start
    class ChildLockCreateStrategy implements TimeLockPsdShowStrategy {

        /**
         * Child-mode create flow, used for CHILD_LOCK_PSD_CREATE or for CHILD_LOCK_STATE_CHECK
         * when no password is stored. Both fields are always shown, nothing confirms itself and no
         * dots are updated; createPsd and confirmPsd hold up to four digits each.
         */
        private String createPsd = "", confirmPsd = "";

        @Override
        public void showPsdUI() {
            createInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            createConformInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            createInput.setTip(getResources().getString(R.string.time_lock_time_input_psd));
            createConformInput.setTip(getResources().getString(R.string.time_lock_time_conform_psd));
            createInput.setSelected(true);

        }

        @Override
        public void refreshUI() {
            titleView.setText(R.string.child_lock_create_psd);
            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            createInput.setVisibility(View.VISIBLE);
            createConformInput.setVisibility(View.VISIBLE);
            updateTimeInput.setVisibility(View.GONE);
        }

        public TimeLockInputView getSelectedInput() {
            if (createInput.isSelected()) return createInput;
            if (createConformInput.isSelected()) return createConformInput;
            return null;
        }

        /**
         * Fills createPsd to four digits and then moves the selection to the confirm field; after
         * that, keys go to confirmPsd until it holds four.
         */
        @Override
        public void onKey(String key) {
            if (getSelectedInput() != null) {
                if (createPsd.length() < 4) {
                    createPsd = createPsd + key;
                    createInput.setText(createPsd);
                    if (createPsd.length() == 4) {
                        createInput.setSelected(false);
                        createConformInput.setSelected(true);
                    }
                } else {
                    if (confirmPsd.length() == 4) return;
                    confirmPsd = confirmPsd + key;
                    createConformInput.setText(confirmPsd);
                }
            }
        }

        @Override
        public void onClear() {
            createPsd = "";
            confirmPsd = "";
            createInput.clearText();
            createConformInput.clearText();
            createInput.setSelected(true);
            createConformInput.setSelected(false);
        }

        /**
         * Success stores the password, opens ChildLockManagerActivity, posts TimeLockResetEvent
         * and finishes. A failure only shows a toast.
         */
        @Override
        public void onConform() {
            if (TextUtils.isEmpty(createPsd) || createPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
            } else if (TextUtils.isEmpty(confirmPsd) || confirmPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_conform_psd));
            } else if (!confirmPsd.equals(createPsd)) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_not_equals));
            } else {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_ok));
                PrefsHelper.getInstance().putString("key_time_lock_psd", confirmPsd);
                //创建密码成功后跳转到 儿童模式
                Intent intentChild = new Intent(TimeLockPsdManagerActivity.this, ChildLockManagerActivity.class);
                startActivity(intentChild);
                EventBus.getDefault().post(new TimeLockResetEvent());
                finish();
            }
        }

        @Override
        public void onForgetPsd() {
        }

        /**
         * Deleting is a no-op in this flow; the clear key is the only way to fix a typo.
         */
        @Override
        public void onDelete() {
        }

    }

    /**
     * Child-mode change-password flow. It fills old, new and confirm in order, always shows all
     * three fields and validates in the same order as the non-children update flow.
     */
    class ChildLockUpdateStrategy implements TimeLockPsdShowStrategy {
        private String oldPsd = "", newPsd = "", confirmPsd = "";


        @Override
        public void showPsdUI() {
            forgetOldInput.setTip(getResources().getString(R.string.time_lock_time_old_psd));
            forgetNewInput.setTip(getResources().getString(R.string.time_lock_time_new_psd));
            forgetConformInput.setTip(getResources().getString(R.string.time_lock_time_conform_psd));
            forgetOldInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetNewInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetConformInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            forgetOldInput.setSelected(true);
        }

        @Override
        public void refreshUI() {
            titleView.setText(R.string.time_lock_change_title);
            forgetOldInput.setVisibility(View.VISIBLE);
            forgetNewInput.setVisibility(View.VISIBLE);
            forgetConformInput.setVisibility(View.VISIBLE);
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);
            updateTimeInput.setVisibility(View.GONE);
        }

        public TimeLockInputView getSelectedInput() {
            if (forgetOldInput.isSelected()) return forgetOldInput;
            if (forgetNewInput.isSelected()) return forgetNewInput;
            if (forgetConformInput.isSelected()) return forgetConformInput;

            return null;
        }

        /**
         * As in TimeLockUpdateStrategy, oldPsd, newPsd and confirmPsd fill in sequence by length.
         * The selected view only gates input and never chooses the target buffer.
         */
        @Override
        public void onKey(String key) {
            if (getSelectedInput() != null) {
                if (oldPsd.length() < 4) {
                    oldPsd = oldPsd + key;
                    forgetOldInput.setText(oldPsd);
                    if (oldPsd.length() == 4) {
                        forgetOldInput.setSelected(false);
                        forgetNewInput.setSelected(true);
                        forgetConformInput.setSelected(false);
                    }
                } else if (oldPsd.length() == 4) {
                    if (newPsd.length() < 4) {
                        newPsd = newPsd + key;
                        forgetNewInput.setText(newPsd);
                        if (newPsd.length() == 4) {
                            forgetOldInput.setSelected(false);
                            forgetNewInput.setSelected(false);
                            forgetConformInput.setSelected(true);
                        }
                    } else {
                        if (confirmPsd.length() == 4) return;
                        confirmPsd = confirmPsd + key;
                        forgetConformInput.setText(confirmPsd);
                    }
                }
            }
        }

        @Override
        public void onClear() {
            oldPsd = "";
            newPsd = "";
            confirmPsd = "";
            forgetOldInput.clearText();
            forgetNewInput.clearText();
            forgetConformInput.clearText();
            forgetOldInput.setSelected(true);
            forgetNewInput.setSelected(false);
            forgetConformInput.setSelected(false);
        }

        @Override
        public void onConform() {
            // Lengths are checked first, then whether the old password matches the stored one,
            // then whether confirm equals new. Only then is the stored password replaced.
            if (TextUtils.isEmpty(oldPsd) || oldPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_old_psd));
            } else if (TextUtils.isEmpty(newPsd) || newPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_new_psd));
            } else if (TextUtils.isEmpty(confirmPsd) || confirmPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_conform_psd));
            } else if (!oldPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_error_old_psd));
            } else if (!confirmPsd.equals(newPsd)) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_not_equals));
            } else {
                PrefsHelper.getInstance().putString("key_time_lock_psd", confirmPsd);
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_update_psd_success));
                finish();
            }
        }

        @Override
        public void onForgetPsd() {
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            finish();
        }

        /**
         * No per-digit delete here; onClear resets all three stages.
         */
        @Override
        public void onDelete() {
        }
    }

    /**
     * Verifies a single entry against the stored password before opening ChildLockManagerActivity.
     * It is used for CHILD_CONFIRM_SET_TIME and for CHILD_LOCK_STATE_CHECK when a password exists.
     */
    class ChildLockConfirmStrategy implements TimeLockPsdShowStrategy {

        private String inputPsd = "";

        @Override
        public void showPsdUI() {
            updateTimeInput.setPsdInputFocusChangeObserver(TimeLockPsdManagerActivity.this);
            updateTimeInput.setTip(getResources().getString(R.string.time_lock_toast_create_psd_tip));
            updateTimeInput.setSelected(true);

        }

        @Override
        public void refreshUI() {
            titleView.setText(R.string.child_lock_confirm_title);
            forgetOldInput.setVisibility(View.GONE);
            forgetNewInput.setVisibility(View.GONE);
            forgetConformInput.setVisibility(View.GONE);
            createInput.setVisibility(View.GONE);
            createConformInput.setVisibility(View.GONE);
            updateTimeInput.setVisibility(View.VISIBLE);
        }

        /**
         * Caps the entry at four digits; the OK key is needed to verify.
         */
        @Override
        public void onKey(String key) {
            if (inputPsd.length() < 4) {
                inputPsd = inputPsd + key;
                updateTimeInput.setText(inputPsd);
            }
        }

        @Override
        public void onClear() {
            inputPsd = "";
            updateTimeInput.clearText();
        }

        @Override
        public void onConform() {
            // A short entry or a mismatch only shows a toast; success opens the child lock manager
            // and finishes.
            if (TextUtils.isEmpty(inputPsd) || inputPsd.length() < 4) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_toast_create_psd));
            } else if (!inputPsd.equals(PrefsHelper.getInstance().getString("key_time_lock_psd"))) {
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_locked_psd_error));
            } else {
                Intent intentChild = new Intent(TimeLockPsdManagerActivity.this, ChildLockManagerActivity.class);
                startActivity(intentChild);
                finish();
            }
        }

        @Override
        public void onForgetPsd() {
            startActivity(new Intent(TimeLockPsdManagerActivity.this, TimeLockForgetPsdActivity.class));
            finish();
        }

        @Override
        public void onDelete() {

        }
    }

    /**
     * num is the buffer length after a change. Each case shows the dot for that count and hides
     * the next one, so the same call handles typing and deleting. Typing a third digit calls case
     * 3, which shows pointThree, and deleting back to two calls case 2, which hides it. Values
     * outside 0..4 change nothing, and other builds skip the method entirely.
     */
    public void updatePointImages(int num) {
        if (AppType.isOrangeChildren()) {
            switch (num) {
                case 0:
                    pointOne.setVisibility(View.GONE);
                    break;
                case 1:
                    pointOne.setVisibility(View.VISIBLE);
                    pointTwo.setVisibility(View.GONE);
                    break;
                case 2:
                    pointTwo.setVisibility(View.VISIBLE);
                    pointThree.setVisibility(View.GONE);
                    break;
                case 3:
                    pointThree.setVisibility(View.VISIBLE);
                    pointFour.setVisibility(View.GONE);
                    break;
                case 4:
                    pointFour.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Hides all four dots at once. The back handler uses it together with the strategy's onClear
     * so the dots and the buffers reset together.
     */
    public void hidePointImages() {
        if (AppType.isOrangeChildren()) {
            pointOne.setVisibility(View.GONE);
            pointTwo.setVisibility(View.GONE);
            pointThree.setVisibility(View.GONE);
            pointFour.setVisibility(View.GONE);
        }
    }

    /**
     * In the children build a back press with any dot showing clears the current entry and keeps
     * the screen; only a back press with no dots visible leaves. Strategies that never update the
     * dots therefore leave at once.
     */
    @Override
    public void onBackPressed() {
        if (AppType.isOrangeChildren()) {
            if (pointOne.getVisibility() == View.VISIBLE || pointTwo.getVisibility() == View.VISIBLE || pointThree.getVisibility() == View.VISIBLE || pointFour.getVisibility() == View.VISIBLE) {
                hidePointImages();
                psdStrategy.onClear();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
