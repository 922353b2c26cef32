/*
 * Shows the payment agreements: two title views at the top, a text area for the chosen agreement's
 * content, and a WebView with a matching fixed page. onCreate binds the views, requests the
 * agreement list through VipPayApi and configures the WebView. The result fills the first titled
 * agreement into the upper title and the next titled one into the second, then focuses the upper
 * title. Moving focus between the titles swaps both the text content and the web page. The VIP
 * text is set through protocolHandler and the help text is set directly, while
 * isVipProtocolSelected records which title the WebView belongs to.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.PayAgreementData;
import tv.fun.orange.mediavip.pay.api.response.ResPayAgreementUrl;

public class PayProtocolActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout titleContainer;
    private TextView vipProtocolTitleView;
    private TextView agreementTitleView;
    private TextView contentView;
    private ScrollView contentScroll;

    private WebView webView;

    private List<PayAgreementData> agreements;

    /**
     * Agreement behind the upper title and the one behind the second title, both set by
     * showAgreements.
     */
    private PayAgreementData vipProtocolAgreement;
    private PayAgreementData helpAgreement;

    /**
     * Tells which title to highlight and move up to when the WebView gains focus; it stays true
     * until the help title is focused.
     */
    private boolean isVipProtocolSelected = true;

    /**
     * Created on the UI thread, so its messages run there: what 1 shows the VIP agreement text
     * once loaded, what 2 shows the help text, and anything else is ignored.
     */
    private Handler protocolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d("PayProtocolActivity", JSON.toJSONString(vipProtocolAgreement));
                    if (vipProtocolAgreement != null) {
                        contentView.setText(vipProtocolAgreement.getContent());
                    }
                    break;
                case 2:
                    Log.d("PayProtocolActivity", JSON.toJSONString(helpAgreement));
                    contentView.setText(helpAgreement.getContent());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the request is made because the result callback writes into them.
        setContentView(R.layout.activity_pay_protocol);
        initViews();
        loadAgreement();
        initWebView();
    }

    protected void loadAgreement() {

        VipPayApi.getVipPayAgreement(new ComCallbackAdapter() {

            // Both checks accept a response only when the base validity holds and the data list
            // has at least one entry.
            @Override
            protected boolean isDataValid(final Object o) {
                return checkAgreement((ResPayAgreementUrl) o);
            }

            @Override
            protected boolean isResponseValid(ResBase res) {
                return checkAgreement((ResPayAgreementUrl) res);
            }

            @Override
            protected void onDataReady(final Object o) {
                showAgreementData((ResPayAgreementUrl) o);
            }

            // super here is ComCallbackAdapter's own check rather than the override above, which
            // would call back into this method.
            protected boolean checkAgreement(final ResPayAgreementUrl res) {
                return super.isResponseValid(res) && res.getData() != null && res.getData().size() > 0;
            }

            protected void showAgreementData(final ResPayAgreementUrl res) {
                Log.e("PayProtocolActivity", "data" + JSON.toJSONString(res));
                onAgreementsLoaded(res.getData());
            }
        });
    }

    protected void initViews() {
        titleContainer = (RelativeLayout) findViewById(R.id.title_content);
        contentScroll = (ScrollView) findViewById(R.id.content_scroll);

        vipProtocolTitleView = (TextView) findViewById(R.id.vip_protocol_title);
        vipProtocolTitleView.setOnFocusChangeListener(this);
        agreementTitleView = (TextView) findViewById(R.id.agreement_title);
        agreementTitleView.setOnFocusChangeListener(this);
        contentView = (TextView) findViewById(R.id.content);

        contentView.setOnFocusChangeListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setOnFocusChangeListener(this);


        contentScroll.setOnFocusChangeListener(this);

        // Click switching is wired only in test mode; normally the titles react to focus alone.
        if (AppConfig.testMode) {
            vipProtocolTitleView.setOnClickListener(this);
            agreementTitleView.setOnClickListener(this);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {

        WebSettings webSettings = webView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //不能访问文件
        webSettings.setAllowFileAccess(false);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //缺省编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //获取ua
        webSettings.getUserAgentString();
        //每个HTML中head定义了viewport的值，根据值来处理
        webSettings.setUseWideViewPort(true);

        //大视图适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //将跳转的URL在WebView中加载
        ProtocolWebViewClient webViewClient = new ProtocolWebViewClient();
        webView.setWebViewClient(webViewClient);
        //背景透明
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));

    }

    private class ProtocolWebViewClient extends WebViewClient {

        /**
         * Loading the URL in the same view and returning true keeps every followed link inside
         * this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load is stopped and reported with a toast from application resources.
            view.stopLoading();
            GlobalApplication.getInstance().showToastById(R.string.url_load_error);
        }

        @Override
        public void onPageFinished(WebView webView, final String url) {
            super.onPageFinished(webView, url);
        }
    }

    /**
     * Walks the list in order and relies on both title views starting with empty text. Example:
     * titles "A", "", "B" put A in the upper title; the untitled entry hides the still-empty
     * second title; B then fills that title and makes it visible again. Entries after the second
     * titled one are skipped.
     */
    private void showAgreements(List<PayAgreementData> agreements) {
        // An empty or null list changes nothing on screen.
        if (agreements != null && agreements.size() > 0) {
            for (PayAgreementData payAgreementData : agreements) {
                Log.e("PayProtocolActivity", payAgreementData.getTitle() + ":" + payAgreementData.getContent());
                if (!TextUtils.isEmpty(payAgreementData.getTitle()) && TextUtils.isEmpty(vipProtocolTitleView.getText())) {
                    vipProtocolTitleView.setVisibility(View.VISIBLE);
                    vipProtocolTitleView.setText(payAgreementData.getTitle());
                    contentView.setText(payAgreementData.getContent());
                    vipProtocolAgreement = payAgreementData;
                } else {
                    if (TextUtils.isEmpty(vipProtocolTitleView.getText())) {
                        vipProtocolTitleView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(payAgreementData.getTitle()) && TextUtils.isEmpty(agreementTitleView.getText())) {
                        agreementTitleView.setVisibility(View.VISIBLE);
                        agreementTitleView.setText(payAgreementData.getTitle());
                        helpAgreement = payAgreementData;
                    } else {
                        if (TextUtils.isEmpty(agreementTitleView.getText())) {
                            agreementTitleView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            this.agreements = agreements;
            // The title bar becomes visible only after at least one agreement has arrived.
            titleContainer.setVisibility(View.VISIBLE);
            vipProtocolTitleView.setFocusable(true);
            // Focusing the upper title also fires onFocusChange, which queues message 1 and loads
            // the same page again if focus actually moved.
            vipProtocolTitleView.requestFocus();
            webView.loadUrl("http://pay-web.example/static/orangeMovie/tv/agreementVip.html");
        }
    }

    /**
     * Entry point for the callback; null is passed on and ignored by showAgreements.
     */
    public void onAgreementsLoaded(List<PayAgreementData> agrements) {
        if (agrements != null) {
            Log.e("PayProtocolActivity", "result size" + agrements.size());
            this.agreements = agrements;
        }
        showAgreements(agrements);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view.getId() == R.id.agreement_title) {
                // This already runs on the UI thread, so runOnUiThread runs the task at once.
                PayProtocolActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PayProtocolActivity", JSON.toJSONString(helpAgreement));
                        contentView.setText(helpAgreement.getContent());
                    }
                });
                webView.loadUrl("http://pay-web.example/static/orangeMovie/tv/help.html");
                // Later WebView focus will point up to the help title.
                isVipProtocolSelected = false;
            }
            if (view.getId() == R.id.vip_protocol_title) {
                protocolHandler.hasMessages(1);
                // Queued with zero delay, so the content changes on the next pass of the message
                // loop rather than inside this focus callback.
                protocolHandler.sendEmptyMessageDelayed(1, 0);
                isVipProtocolSelected = true;
                webView.loadUrl("http://pay-web.example/static/orangeMovie/tv/agreementVip.html");
            }

            if (view.getId() == R.id.web_view) {
                Log.d("PayProtocolActivity", " vip is webView");
                if (isVipProtocolSelected) {
                    // Pressing up from the WebView returns to the title it was opened from, which
                    // stays marked selected while the page has focus.
                    view.setNextFocusUpId(vipProtocolTitleView.getId());
                    vipProtocolTitleView.setSelected(true);
                } else {
                    view.setNextFocusUpId(agreementTitleView.getId());
                    agreementTitleView.setSelected(true);
                }
            }
        }

        // Leaving the WebView clears the selected mark on both titles.
        if (!hasFocus && view.getId() == R.id.web_view) {
            Log.d("PayProtocolActivity", " vip is not select");
            if (vipProtocolTitleView.isSelected()) {
                vipProtocolTitleView.setSelected(false);
            }
            if (agreementTitleView.isSelected()) {
                agreementTitleView.setSelected(false);
            }
        }
    }

    /**
     * Test-mode clicks repeat what focus does for the text but leave the WebView page unchanged.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vip_protocol_title) {
            protocolHandler.hasMessages(1);
            protocolHandler.sendEmptyMessageDelayed(1, 0);
        } else if (view.getId() == R.id.agreement_title) {
            contentView.setText(helpAgreement.getContent());
        }
    }
}
