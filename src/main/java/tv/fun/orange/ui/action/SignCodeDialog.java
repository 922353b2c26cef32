/*
 * Shows one of several sign-in dialogs, chosen by the type given to the constructor: entering a
 * code, showing a code, confirming a re-sign, showing rules, drawing a prize, or showing how to
 * claim one. onCreate inflates the layout for that type and binds only that type's views, and the
 * other view fields stay null. For that reason the public setters and showPrize work only after
 * the dialog is created and only for types that bind their views. Each server request shows a
 * cancellable LoadingBar, runs a JsonLoader on a URL built from signId and parses the JSON reply.
 * View updates are posted to the main handler and skipped once the dialog is no longer showing.
 * Results reach the caller through onSuccessCallback.
 */
package tv.fun.orange.ui.action;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.bean.ExtractPrizeBean;
import tv.fun.orange.bean.PrizeBean;
import tv.fun.orange.bean.SignResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.utils.ApiUrls;

public class SignCodeDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "SignCodeDialog";

    /**
     * Dialog kinds passed to the constructor; each selects a layout in onCreate and decides which
     * view fields get bound from it.
     */
    public static final int TYPE_INPUT_DIALOG = 1;
    public static final int TYPE_OUTPUT_DIALOG = 2;
    public static final int TYPE_RESTART_DIALOG = 3;
    public static final int TYPE_RULE_DIALOG = 4;
    public static final int TYPE_EXTRACT_PRIZE_DIALOG = 5;
    public static final int TYPE_RECEIVE_DIALOG = 6;

    private int type;
    /**
     * Goes into every request URL built here: code use, sign-in and lottery draw.
     */
    private int signId;
    /**
     * May be null; a successful sign-in then posts nothing, and a prize draw skips the callback
     * but still shows its result.
     */
    private onSuccessCallback callback;
    private Context context;

    private RelativeLayout rootLayout;
    private LinearLayout inputCodeLayout;
    private LinearLayout successLayout;
    private EditText codeInput;
    private TextView codeText;
    private TextView ruleText;
    private TvRelativeLayout submitButton;
    private TvRelativeLayout restartSubmitButton;
    private TvRelativeLayout restartCancelButton;
    /**
     * Kept in fields so the LoadingBar cancel and timeout handlers, which are created before the
     * loader, can cancel the request in flight.
     */
    private JsonLoader inputLoader;
    private JsonLoader signLoader;
    private JsonLoader extractLoader;

    private TextView titleText;

    private LinearLayout extractLayout;
    private LinearLayout winPrizeLayout;
    private LinearLayout losePrizeLayout;
    private LinearLayout receivePrizeLayout;

    private TextView receivePrizeText;
    private ImageView prizeQrcode;
    private TextView winPrizeText;
    private ImageView prizeIcon;
    private TvRelativeLayout receivePrizeButton;
    private TextView losePrizeText;
    private RelativeLayout losePrizeQrcode;
    private ImageView losePrizeIcon;


    public SignCodeDialog(Context ctx, int type, int signId, onSuccessCallback cb) {
        super(ctx, R.style.Custom_Dialog);
        this.context = ctx;
        this.type = type;
        this.signId = signId;
        this.callback = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = null;
        switch (type) {
            case TYPE_INPUT_DIALOG:
                // Each layout is inflated from the application context with no parent, so the
                // layout_ attributes on the layout's root are not applied.
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_input_code_layout, null);
                break;
            case TYPE_OUTPUT_DIALOG:
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_get_code_layout, null);
                break;
            case TYPE_RESTART_DIALOG:
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_restart_sign_layout, null);
                break;
            case TYPE_RULE_DIALOG:
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_rule_layout, null);
                break;
            case TYPE_EXTRACT_PRIZE_DIALOG: {
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_extract_prize_layout, null);
                break;
            }
            case TYPE_RECEIVE_DIALOG: {
                view = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_receive_prize_layout, null);
                break;
            }
        }
        setContentView(view);

        // Second pass: looks up views in the chosen layout and assigns only the fields the current
        // type uses.
        switch (type) {
            case TYPE_INPUT_DIALOG:
                inputCodeLayout = (LinearLayout) view.findViewById(R.id.sign_input_code_layout);
                // The entry form starts visible; a successful submit hides it and shows
                // successLayout in its place.
                inputCodeLayout.setVisibility(View.VISIBLE);
                successLayout = (LinearLayout) view.findViewById(R.id.success_input_layout);
                codeInput = (EditText) view.findViewById(R.id.sign_input_code_edit);
                submitButton = (TvRelativeLayout) view.findViewById(R.id.input_sign_submit_btn);
                submitButton.setOnClickListener(this);
                break;
            case TYPE_OUTPUT_DIALOG:
                codeText = (TextView) view.findViewById(R.id.sign_code_data);
                break;
            case TYPE_RESTART_DIALOG:
                restartSubmitButton = (TvRelativeLayout) view.findViewById(R.id.restart_sign_submit_btn);
                restartCancelButton = (TvRelativeLayout) view.findViewById(R.id.restart_sign_cancel_btn);
                restartSubmitButton.setOnClickListener(this);
                restartCancelButton.setOnClickListener(this);
                break;
            case TYPE_RULE_DIALOG:
                ruleText = (TextView) view.findViewById(R.id.sign_rule_aword);
                break;
            case TYPE_EXTRACT_PRIZE_DIALOG: {
                rootLayout = (RelativeLayout) view.findViewById(R.id.root);
                titleText = (TextView) view.findViewById(R.id.extract_prize_title);
                titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.extract_prize_title));
                extractLayout = (LinearLayout) view.findViewById(R.id.extract_layout);
                winPrizeLayout = (LinearLayout) view.findViewById(R.id.win_prize_layout);
                losePrizeLayout = (LinearLayout) view.findViewById(R.id.lose_prize_layout);
                receivePrizeLayout = (LinearLayout) view.findViewById(R.id.receive_prize_layout);
                receivePrizeText = (TextView) view.findViewById(R.id.receive_prize_aword);
                prizeQrcode = (ImageView) view.findViewById(R.id.prize_qrcode);
                winPrizeText = (TextView) view.findViewById(R.id.win_prize_aword);
                prizeIcon = (ImageView) view.findViewById(R.id.prize_icon);
                receivePrizeButton = (TvRelativeLayout) view.findViewById(R.id.receive_prize_btn);
                receivePrizeButton.setOnClickListener(this);
                losePrizeText = (TextView) view.findViewById(R.id.lose_prize_aword);
                losePrizeQrcode = (RelativeLayout) view.findViewById(R.id.lose_prize_qrcode);
                losePrizeIcon = (ImageView) view.findViewById(R.id.lose_prize_icon);

                // Called after extractLayout and the three result layouts are bound, because
                // initPrizeViews sets the visibility of all of them.
                initPrizeViews();

                break;
            }
            case TYPE_RECEIVE_DIALOG: {
                // Binds the same fields that showPrize writes, so showPrize can be called on this
                // type directly, not only after a win in the draw dialog.
                titleText = (TextView) view.findViewById(R.id.receive_prize_title);
                receivePrizeText = (TextView) view.findViewById(R.id.receive_prize_aword);
                prizeQrcode = (ImageView) view.findViewById(R.id.prize_qrcode);
                break;
            }
        }
    }

    /**
     * Puts the dialog in its drawing state and adds three identical prize cards to extractLayout;
     * clicking any card sends the same draw request.
     */
    private void initPrizeViews() {
        extractLayout.setVisibility(View.VISIBLE);
        winPrizeLayout.setVisibility(View.GONE);
        losePrizeLayout.setVisibility(View.GONE);
        receivePrizeLayout.setVisibility(View.GONE);
        for (int i = 0; i < 3; i++){
            View v = LayoutInflater.from(GlobalApplication.getApplication()).inflate(R.layout.account_sign_prize, extractLayout,false);
            // all prize cards share id 8, handled in onClick
            v.setId(8);
            v.setOnClickListener(this);
            // The cast holds because inflating with extractLayout as parent, without attaching,
            // yields LinearLayout params.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
            // Only cards 0 and 1 get the right margin, so gaps fall between the three cards but
            // none after the last one.
            if (i < 2) {
                p.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_90px);
            }
            extractLayout.addView(v, p);
        }
    }

    /**
     * Works only for TYPE_OUTPUT_DIALOG after onCreate, since codeText is null otherwise; a null
     * or empty code leaves the current text in place.
     */
    public void setCodeText(String code) {
        if (!TextUtils.isEmpty(code)) {
            codeText.setText(code);
        }
    }

    /**
     * Works only for TYPE_RULE_DIALOG after onCreate; a null or empty rule leaves the layout's
     * text in place.
     */
    public void setRuleText(String rule) {
        if (!TextUtils.isEmpty(rule)) {
            ruleText.setText(rule);
        }
    }

    /**
     * Shows how to claim a prize. A thirdparty prize loads an image from the prize URL into
     * prizeQrcode, and any other type gets a QR code generated from that URL. Needs titleText,
     * receivePrizeText and prizeQrcode, which are bound only for the draw and receive types.
     */
    public void showPrize(final PrizeBean.PrizeData prizeData) {
        titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_name));
        if ("thirdparty".equals(prizeData.getPrizeType())) {
            receivePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_fictitiou_prize_aword));
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), prizeQrcode, prizeData.getPrizeUrl());
        } else {
            // Building the QR code runs as a background task; only the finished bitmap is posted
            // to the main thread.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    // A square code dimen_285px on each side, with dimen_7px passed as the logo
                    // width and null passed in the second argument.
                    final int qrWidth = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_285px);
                    final int logoWidth = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_7px);
                    final Bitmap bitmap = QrCodeUtil.createQrCode(prizeData.getPrizeUrl(), null, qrWidth, qrWidth, logoWidth);
                    // A null bitmap leaves the image view as it was.
                    if (bitmap != null) {
                        GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may close while the code is being built; the bitmap
                                // is then dropped.
                                if (isShowing()) {
                                    Log.d(TAG, "run: showQrCodeImg");
                                    prizeQrcode.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only views of the current type have this dialog as
        // their listener, so branches for other types are not reached.
        int id = v.getId();
        if (id == R.id.input_sign_submit_btn) {
            submitInputCode();
        } else if (id == R.id.restart_sign_submit_btn) {
            submitRestart();
        } else if (id == R.id.restart_sign_cancel_btn) {
            dismiss();
        } else if (id == 8) {
            submitExtractPrize();
        } else if (id == R.id.receive_prize_btn) {
            // Switches to the receive panel and shows the prize that showExtractResult stored in
            // the button's tag.
            extractLayout.setVisibility(View.GONE);
            winPrizeLayout.setVisibility(View.GONE);
            losePrizeLayout.setVisibility(View.GONE);
            receivePrizeLayout.setVisibility(View.VISIBLE);
            showPrize((PrizeBean.PrizeData) receivePrizeButton.getTag(R.integer.prize_url_key));

        }
    }

    /**
     * Checks the typed code, then requests the code-use URL; retCode 200 replaces the form with
     * the success layout, and any other code shows the server message as a toast.
     */
    private void submitInputCode() {
        String code = codeInput.getText().toString();
        // Empty input gets a toast and sends no request.
        if (TextUtils.isEmpty(code)) {
            GlobalApplication.getInstance().showToastById(R.string.input_code_empty);
            return;
        }
        String url = ApiUrls.getUseSignCodeUrl(signId, code);

        // The cancel and timeout handlers read inputLoader when they fire, not when they are
        // created, so they reach the loader assigned below; a timeout also shows a network error.
        LoadingBar.getInstance().show(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (inputLoader != null) {
                    inputLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (inputLoader != null) {
                    inputLoader.cancel();
                }
                GlobalApplication.getInstance().showNetworkError();
            }
        });

        inputLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode errorCode) {
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, final String jsonStr) {
                Log.d(TAG, "OnLoadResult, url:" + url + ", jsonStr:" + jsonStr);
                // A reply that arrives after the dialog has closed is ignored.
                if (!isShowing()) {
                    return false;
                }
                JSONObject parsed = null;
                // A parse exception is printed and handled like a missing reply.
                try {
                    parsed = JSON.parseObject(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (parsed == null) {
                    return false;
                }
                final JSONObject json = parsed;
                // The loading bar and the views are changed on the main thread, with isShowing
                // checked again there because the dialog may close in between.
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            LoadingBar.getInstance().dismiss();
                            // retCode is compared as the string 200; any other value, or none,
                            // counts as failure.
                            if ("200".equals(json.getString("retCode"))) {
                                inputCodeLayout.setVisibility(View.GONE);
                                successLayout.setVisibility(View.VISIBLE);
                            } else {
                                GlobalApplication.getInstance().showToast(json.getString("retMsg"));
                            }
                        }
                    }
                });

                return true;
            }
        }, url);
        inputLoader.execute();
    }

    /**
     * Requests the sign-in URL; a reply with retCode 200 and data passes that data to the callback
     * and closes the dialog.
     */
    private void submitRestart() {
        String url = ApiUrls.getSignInUrl(signId);
        LoadingBar.getInstance().show(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (signLoader != null) {
                    signLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (signLoader != null) {
                    signLoader.cancel();
                }
                GlobalApplication.getInstance().showNetworkError();
            }
        });
        signLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode errorCode) {
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d(TAG, "OnLoadResult, url:" + url + ", jsonStr:" + jsonStr);
                if (!isShowing()) {
                    return false;
                }
                SignResultBean bean = null;
                try {
                    bean = JSON.parseObject(jsonStr, SignResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure, a code other than 200 and missing data all return false without
                // touching the views.
                if (bean == null || !"200".equals(bean.getRetCode()) || bean.getData() == null) {
                    return false;
                }

                if (callback != null) {
                    final SignResultBean result = bean;
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                LoadingBar.getInstance().dismiss();
                                // The callback runs before dismiss, while the dialog is still
                                // showing.
                                callback.onSuccess(result.getData());
                                dismiss();
                            }
                        }
                    });
                }
                return true;
            }
        }, url);
        signLoader.execute();
    }

    /**
     * Requests a lottery draw; a failed reply shows the server message as a toast, and a
     * successful one passes the first button to the callback and shows the result panel.
     */
    private void submitExtractPrize() {
        String url = ApiUrls.getLotteryDrawUrl(signId);
        LoadingBar.getInstance().show(context, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (extractLoader != null) {
                    extractLoader.cancel();
                }
            }

            @Override
            public void onTimeoutListener() {
                if (extractLoader != null) {
                    extractLoader.cancel();
                }
                GlobalApplication.getInstance().showNetworkError();
            }
        });
        extractLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode errorCode) {
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d(TAG, "OnLoadResult, url:" + url + ", jsonStr:" + jsonStr);
                if (!isShowing()) {
                    return false;
                }
                ExtractPrizeBean bean = null;
                try {
                    bean = JSON.parseObject(jsonStr, ExtractPrizeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean == null) {
                    return false;
                }
                // The failure message is posted without an isShowing check, so the toast appears
                // even if the dialog has already closed.
                if (!"200".equals(bean.getRetCode())) {
                    final String retMsg = bean.getRetMsg();
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBar.getInstance().dismiss();
                            GlobalApplication.getInstance().showToast(retMsg);
                        }
                    });
                    return false;
                }
                if (bean.getData() == null) {
                    return false;
                }
                final ExtractPrizeBean.ExtractPrizeData extractData = bean.getData();
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            LoadingBar.getInstance().dismiss();
                            if (callback != null) {
                                // The callback fires only when the reply carries at least one
                                // button, and only the first button is passed on.
                                if (extractData.getButtons() != null && extractData.getButtons().size() != 0) {
                                    callback.onSuccess(extractData.getButtons().get(0));
                                }
                            }
                            // The result panel is shown whether or not a callback was given.
                            showExtractResult(extractData);
                        }
                    }
                });
                return true;
            }
        }, url);
        extractLoader.execute();
    }

    /**
     * Swaps the card panel for the win or lose panel according to the drawn prize; getPrize() must
     * not be null.
     */
    private void showExtractResult(ExtractPrizeBean.ExtractPrizeData result) {
        // The prize type "nothing" means no win; any other type, including null, takes the win
        // branch.
        if ("nothing".equals(result.getPrize().getPrizeType())) {
            titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_title));
            extractLayout.setVisibility(View.GONE);
            winPrizeLayout.setVisibility(View.GONE);
            losePrizeLayout.setVisibility(View.VISIBLE);
            receivePrizeLayout.setVisibility(View.GONE);
            // A prize day of exactly 3 shows the 3-day text with the icon and no QR background;
            // any other value, for example 5 or 7, shows the 7-day text over the QR drawable and
            // hides the icon.
            if (3 == result.getPrizeDay()) {
                losePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_3_day_aword));
                losePrizeQrcode.setBackgroundDrawable(null);
                losePrizeIcon.setVisibility(View.VISIBLE);
            } else {
                losePrizeText.setText(GlobalApplication.getApplication().getResources().getString(R.string.lose_prize_7_day_aword));
                losePrizeQrcode.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.wechat_qrcode));
                losePrizeIcon.setVisibility(View.GONE);
            }
        } else {
            extractLayout.setVisibility(View.GONE);
            winPrizeLayout.setVisibility(View.VISIBLE);
            losePrizeLayout.setVisibility(View.GONE);
            receivePrizeLayout.setVisibility(View.GONE);
            titleText.setText(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_title));
            // The prize name fills the placeholder in the win_prize_aword format string.
            winPrizeText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.win_prize_aword), result.getPrize().getPrizeName()));
            // Focus moves to the receive button so it can be pressed straight away.
            receivePrizeButton.requestFocus();
            // The prize is stored on the button under R.integer.prize_url_key; onClick reads it
            // back and passes it to showPrize.
            receivePrizeButton.setTag(R.integer.prize_url_key, result.getPrize());
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), prizeIcon, result.getPrize().getPrizeImg());
        }
    }

    /**
     * Receives button data from either a successful sign-in or a prize draw that returned buttons.
     */
    public interface onSuccessCallback {
        void onSuccess(SignResultBean.SignButtonData result);
    }
}
