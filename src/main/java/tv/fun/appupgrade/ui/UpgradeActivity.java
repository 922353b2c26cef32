/*
 * Full-screen upgrade page that shows the result of an update check and then the download. start()
 * launches it with a request state, parseStartIntent renders that state, and later UIStateEvent
 * objects arrive over EventBus in refreshUpgradeState, which moves the views between the loading,
 * prompt, progress and retry layouts. curUiState records the last handled state, so progress and
 * end events count only after a download start. The two buttons hand work to the UpgradeChecker
 * and DownloadController singletons. preventBack blocks the back key while a forced upgrade is on
 * screen.
 */
package tv.fun.appupgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.appupgrade.R;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.core.DownloadController;
import tv.fun.appupgrade.core.UpgradeChecker;

public class UpgradeActivity extends Activity {

    private static final String EXTRA_KEY_UI_STATE = "ui_state";
    private static final String EXTRA_KEY_UI_STATE_MSG = "ui_state_msg";
    private static final String TAG = "UpgradeActivity";

    /**
     * Last state that refreshUpgradeState accepted. The download progress and end cases read it to
     * drop events that arrive before UI_STATE_DOWNLOAD_START has been handled.
     */
    private int curUiState = UIStateEvent.UI_STATE_INIT;

    private View loadingBar;
    private View upgardeContainer;
    private TextView versionTitleTxt;
    private TextView detailTxt;
    private View btnContainer;
    private Button doUpgradeBtn;
    private Button ignoreUpgradeBtn;
    private View progressBar;
    private TextView progressTxt;
    private ProgressBar progress;
    private BaseUpgradeInfo upgradeInfo;

    /**
     * Set when a forced upgrade is shown and cleared once the user taps the upgrade button. While
     * it is true, onBackPressed swallows the key.
     */
    private boolean preventBack;

    public static void start(Context context, int uiState) {
        start(context, uiState, null);
    }

    public static void start(Context context, int uiState, String uiStateMsg) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // Needed because the caller may pass a non-Activity context, and Android only allows such
        // a context to start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_UI_STATE, uiState);
        intent.putExtra(EXTRA_KEY_UI_STATE_MSG, uiStateMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        int theme = UpgradeChecker.getInstance().getUpgradeConfig().getTheme();
        // 0 keeps the default theme
        if(theme != 0){
            this.setTheme(theme);
        }

        setContentView(R.layout.appupgrade_activity_upgrade);
        iniUI();
        // Registered after iniUI so that any event delivered to refreshUpgradeState finds the view
        // fields already bound.
        EventBus.getDefault().register(this);
        parseStartIntent(getIntent());
        // Clears the launch intent, so getIntent() returns null from now on; parseStartIntent
        // returns early on null.
        setIntent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");

        parseStartIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        EventBus.getDefault().unregister(this);

        // Releases the shared checker whenever this page is destroyed, whether it finished
        // normally or was closed.
        UpgradeChecker.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // true only after a forced-upgrade prompt; a normal prompt or a started download leaves
        // the default back handling in place.
        if(preventBack){
            Log.d(TAG, "onBackPressed is force upgrade, prevent back!");
            return;
        }
        super.onBackPressed();
    }

    private void iniUI() {
        loadingBar = this.findViewById(R.id.loadingbar);
        upgardeContainer = this.findViewById(R.id.upgrade_container);
        versionTitleTxt = this.findViewById(R.id.version_title);
        detailTxt = this.findViewById(R.id.detail);
        btnContainer = this.findViewById(R.id.btn_container);
        doUpgradeBtn = this.findViewById(R.id.btn_do_upgrade);
        ignoreUpgradeBtn = this.findViewById(R.id.btn_ignore_upgrade);
        progressBar = this.findViewById(R.id.progressbar);
        progressTxt = this.findViewById(R.id.progress_title);
        progress = this.findViewById(R.id.progress);
        doUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is allowed again once the download is requested, even for a forced upgrade.
                preventBack = false;
                UpgradeChecker.getInstance().startDownload();
                DownloadController.getInstance().sendUiState(UIStateEvent.UI_STATE_DOWNLOAD_PROGRESS);
            }
        });
        ignoreUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = UpgradeChecker
                        .getInstance()
                        .getUpgradeConfig()
                        .getUpgradeType();
                // upgrade type 1 only closes the page without ignoring the upgrade
                if(type == 1) {
                    UpgradeActivity.this.finish();
                }
                else {
                    // For other upgrade types the version is marked ignored and a download-end
                    // state is sent before the page closes.
                    UpgradeChecker.getInstance().ignoreUpgrade();
                    DownloadController.getInstance().sendUiState(
                            UIStateEvent.UI_STATE_DOWNLOAD_END);
                    UpgradeActivity.this.finish();
                }
            }
        });
    }

    private void parseStartIntent(Intent intent) {
        if(intent == null) return;

        // A missing extra reads as -1, and -1 falls into the else branch that throws, so every
        // launch must go through start() with state 1 or 2.
        int uiState = intent.getIntExtra(EXTRA_KEY_UI_STATE, -1);
        Log.d(TAG, "parseStartIntent uiState:" + uiState);

        if(uiState == UIStateEvent.UI_STATE_REQUEST_START) {
            UIStateEvent event = new UIStateEvent(uiState);
            refreshUpgradeState(event);
        } else if(uiState == UIStateEvent.UI_STATE_REQUEST_END) {
            BaseUpgradeInfo upgradeInfo = UpgradeChecker.getInstance().getUpgradeInfo();
            UIStateEvent event = new UIStateEvent(uiState, false, upgradeInfo,
                    intent.getStringExtra(EXTRA_KEY_UI_STATE_MSG));
            refreshUpgradeState(event);
        } else {
            throw new IllegalStateException("illegal ui state when upgrade activity start!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUpgradeState(UIStateEvent event) {
        int uiState = event.getUiState();
        Log.d(TAG, "refreshUpgradeState uistate:" + uiState);
        switch (uiState) {
            case UIStateEvent.UI_STATE_REQUEST_START: {
                curUiState = uiState;
                loadingBar.setVisibility(View.VISIBLE);
                upgardeContainer.setVisibility(View.INVISIBLE);
            }
            break;

            case UIStateEvent.UI_STATE_REQUEST_END: {
                curUiState = uiState;
                // show upgrade info
                upgradeInfo = event.getUpgradeInfo();

                // The page closes with a toast when there is no info, no upgrade, or only a patch.
                // The event message is used if it is non-empty, otherwise the default no-upgrade
                // string.
                if(upgradeInfo == null
                        || !upgradeInfo.hasUpgrade()
                        || upgradeInfo.isPatch()) {
                    String msg = event.getMsg();
                    Toast.makeText(UpgradeActivity.this,
                            TextUtils.isEmpty(msg) ? getString(R.string.appupgrade_no_upgrade) : msg,
                            Toast.LENGTH_SHORT).show();
                    this.finish();
                    return;
                }

                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e6000000")));
                loadingBar.setVisibility(View.GONE);
                upgardeContainer.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                versionTitleTxt.setText(String.format(getResources()
                        .getString(R.string.appupgrade_dialog_version_title), upgradeInfo.versionName()));
                detailTxt.setText(upgradeInfo.upgradeMsg());
                // The ignore button shows only for an optional upgrade the user did not request by
                // hand. A forced upgrade also sets preventBack.
                if (upgradeInfo.isForceUpgrade()) {
                    ignoreUpgradeBtn.setVisibility(View.GONE);
                    preventBack = true;
                } else {
                    if (event.isRequestManual()) {
                        ignoreUpgradeBtn.setVisibility(View.GONE);
                    } else {
                        ignoreUpgradeBtn.setVisibility(View.VISIBLE);
                    }
                }

                doUpgradeBtn.setText(getString(R.string.appupgrade_do_upgrade));
                doUpgradeBtn.requestFocus();
            }
            break;

            case UIStateEvent.UI_STATE_DOWNLOAD_START: {
                curUiState = uiState;
                loadingBar.setVisibility(View.GONE);
                upgardeContainer.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            break;

            case UIStateEvent.UI_STATE_DOWNLOAD_PROGRESS: {
                // Guard based on state order: with curUiState at UI_STATE_REQUEST_END (2), a
                // progress event (4) carrying 40 is ignored because 2 < 3. It is applied only
                // after UI_STATE_DOWNLOAD_START (3) or later.
                if(curUiState >= UIStateEvent.UI_STATE_DOWNLOAD_START) {
                    curUiState = uiState;
                    int progressValue = event.getDownloadProgress();
                    progressTxt.setText(String.format(getResources()
                            .getString(R.string.appupgrade_progress_title), progressValue));
                    progress.setProgress(progressValue);
                }
            }
            break;

            case UIStateEvent.UI_STATE_DOWNLOAD_END: {
                if(curUiState >= UIStateEvent.UI_STATE_DOWNLOAD_START) {
                    curUiState = uiState;
                    loadingBar.setVisibility(View.GONE);
                    upgardeContainer.setVisibility(View.VISIBLE);
                    // An empty or null file path shows the retry layout, with ignore hidden and
                    // the button text switched to retry. A non-empty path closes the page.
                    if(TextUtils.isEmpty(event.getDownloadFilePath())) {
                        btnContainer.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ignoreUpgradeBtn.setVisibility(View.GONE);
                        doUpgradeBtn.setText(getString(R.string.appupgrade_do_retry));
                        doUpgradeBtn.requestFocus();
                    }else {
                        finish();
                    }
                }
            }
            break;

            default:
                break;
        }
    }
}
