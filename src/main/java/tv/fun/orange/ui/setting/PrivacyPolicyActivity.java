/*
 * Shows the privacy policy text and an SDK-info link, fetched from the server, with a local file
 * as fallback. onCreate finds the views and calls loadPolicy, which requests the latest policy or
 * the one for the saved version code. The loader's observer parses the reply into
 * PrivacyPolicyEntity and shows it on the UI thread. When the server's version differs from the
 * saved one, it stores the new code and writes the raw JSON to an internal file, which is parsed
 * and shown whenever the request fails.
 */
package tv.fun.orange.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.PrivacyPolicyEntity;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.utils.ActivityUtils;
import tv.fun.orange.utils.BackgroundHelper;

public class PrivacyPolicyActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView contentText;
    /**
     * Name of the internal file that holds the last raw JSON saved after a version change.
     */
    public static final String PRIVACY_POLICY_SDK_INFO = "privacy_policy_sdk_info";//本地SDK内容
    private TextView sdkInfoText;
    /**
     * Read once when the activity instance is created; it is empty when no version has been stored
     * yet.
     */
    public String savedVersionCode = PrefsHelper.getInstance().getString("key_privacy_policy_versioncode", "");
    private PrivacyPolicyEntity policyEntity = null;
    /**
     * Results may arrive off the main thread, so showPolicy posts its view updates with
     * runOnUiThread.
     */
    private JsonLoader jsonLoader = new JsonLoader(new JsonLoadObserver() {
        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            if (stateCode == StateCode.INTERRUPT) {
                Log.e("PrivacyPolicyActivity", "ERROR");
            }
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {

            Log.d("PrivacyPolicyActivity", "url is " + url);
            boolean isSuccess = false;
            try {
                policyEntity = JSON.parseObject(jsonStr, PrivacyPolicyEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success needs a parsed entity with retCode "200"; a parse failure or any other code
            // falls back to the local file.
            if (policyEntity != null && "200".equals(policyEntity.getRetCode())) {
                isSuccess = true;
                showPolicy();
                // Saves only on a version change, so a saved "v1" and a server "v2" store "v2" and
                // rewrite the file, while matching versions skip both writes.
                if (!TextUtils.equals(policyEntity.getData().getVersionCode(), savedVersionCode)) {
                    PrefsHelper.getInstance().putString("key_privacy_policy_versioncode", policyEntity.getData().getVersionCode());
                    saveLocalPolicy(jsonStr);
                }
            } else {
                loadLocalPolicy();
            }
            return isSuccess;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().setBackgroundDrawable(BackgroundHelper.getBackgroundDrawable(this));

        initViews();

        loadPolicy();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.content);
        sdkInfoText = (TextView) findViewById(R.id.sdk_info);
        sdkInfoText.setOnFocusChangeListener(this);
        sdkInfoText.setOnClickListener(this);
    }

    /**
     * With no saved version the general policy URL is used; otherwise the URL for that version is
     * requested.
     */
    private void loadPolicy() {
        if (TextUtils.isEmpty(savedVersionCode)) {
            jsonLoader.loadUrl(ApiUrls.getUserAgreementUrl());
        } else {
            jsonLoader.loadUrl(ApiUrls.getUserAgreementVersionUrl(savedVersionCode));
        }
    }

    private void showPolicy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInfoText.setText(policyEntity.getData().getSdk_link_name());
                sdkInfoText.setTag(policyEntity.getData().getSdk_link_url());
                sdkInfoText.setVisibility(View.VISIBLE);

                contentText.setText(policyEntity.getData().getAgreement());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The link row becomes visible only in showPolicy, after policyEntity has been filled.
        if (v.getId() == R.id.sdk_info) {
            ActivityUtils.startWebViewActivity(PrivacyPolicyActivity.this, policyEntity.getData().getSdk_link_url());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 加载本地SDK内容
     */
    private void loadLocalPolicy() {
        // Missing or empty content shows nothing; a parse failure resets the entity to null so
        // showPolicy is not called.
        String policyInfo = FileUtil.readInternalFile(PRIVACY_POLICY_SDK_INFO);
        if (!TextUtils.isEmpty(policyInfo)) {
            try {
                policyEntity = JSON.parseObject(policyInfo, PrivacyPolicyEntity.class);
            } catch (
                    Exception e) {
                e.printStackTrace();
                Log.d("PrivacyPolicyActivity", "===  no local file===");
                policyEntity = null;
            }
            if (policyEntity != null) {
                showPolicy();
            }
        }
    }

    /**
     * 保存SDK内容到本地
     */
    private void saveLocalPolicy(String jsonStr) {
        // Stores the raw reply unchanged, so loadLocalPolicy can parse it the same way as a server
        // response.
        FileUtil.writeInternalFile(PRIVACY_POLICY_SDK_INFO, jsonStr);
    }
}
