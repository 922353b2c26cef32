/*
 * Shows a small non-focusable tip window in one of three types. Callers set the message, icon and
 * icon size with the chained with methods, then call a show method. show closes any toast on
 * screen, reuses the ToastView when the type matches the last one and builds a new one otherwise.
 * ToastView picks its layout per type when built, binds its views and window flags, then takes the
 * message, icon and size before each show. The TRY_WATCH and VIP_VOD layouts carry a button whose
 * click can go to the ToastClickListener.
 */
package tv.fun.orange.commonres.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.commonres.R;

public class ToastDialog {

    private Context context;
    private ToastView toastView;
    /**
     * Kept between shows, so a later show repeats the last message unless withMessage is called
     * again.
     */
    private SpannableStringBuilder message;
    private Drawable icon;
    /**
     * Zero until withIconSize is called, and sizes of zero or less leave the layout's own size in
     * place.
     */
    private int iconWidth;
    private int iconHeight;
    private ToastType type;
    private ToastClickListener clickListener;

    /**
     * Reached from the button only when AppConfig.testMode was true as the ToastView was built.
     */
    public interface ToastClickListener{
        void onBuyClick();
    }

    public void setClickListener(ToastClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public enum ToastType {
        TRY_WATCH, COMMON, VIP_VOD
    }


    public ToastDialog(Context context) {
        this.context = context;
    }

    public ToastDialog withMessage(SpannableStringBuilder message) {
        this.message = message;
        return this;
    }

    public ToastDialog withIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
        return this;
    }

    public ToastDialog withIcon(Drawable drawable) {
        this.icon = drawable;
        return this;
    }

    public void showTryWatch() {
        show(ToastType.TRY_WATCH);
    }

    public void showVipVod() {
        show(ToastType.VIP_VOD);
    }

    public void showCommon() {
        show(ToastType.COMMON);
    }

    /**
     * Same call as showCommon.
     */
    public void showCommonDefault() {
        show(ToastType.COMMON);
    }

    public void show(ToastType toastType) {
        dismissToast();

        // A new ToastView is built on the first show and on each change of type; e.g. COMMON then
        // COMMON reuses one view, while COMMON then VIP_VOD builds a new one.
        if (toastView == null || type != toastType) {
            toastView = new ToastView(context, toastType);
        }
        type = toastType;
        // Icon and size are applied only for COMMON; other types keep whatever their layout
        // defines.
        if (toastType == ToastType.COMMON) {
            toastView.setIcon(icon);
            toastView.setIconSize(iconWidth, iconHeight);
        }
        // Set for every type, and a null message leaves the text empty.
        toastView.setMessage(message);
        toastView.show();
    }

    public void dismissToast() {
        if (toastView != null && toastView.isShowing()) {
            toastView.dismiss();
        }
    }

    public boolean isToastShowing() {
        return toastView != null && toastView.isShowing();
    }

    protected class ToastView extends TopTipDialog {
        private ToastType type;
        private TextView message;
        private ImageView icon;
        private TextView button;

        public ToastView(Context context, ToastType type) {
            super(context, R.style.Network_Top_Tips);

            this.type = type;
            View contentView = null;
            // COMMON uses one layout; TRY_WATCH and VIP_VOD share the other, which has the button.
            if (type == ToastType.COMMON) {
                contentView = LayoutInflater.from(context).inflate(R.layout.subscibe_toast, null);
            } else if (type == ToastType.TRY_WATCH || type == ToastType.VIP_VOD) {
                contentView = LayoutInflater.from(context).inflate(R.layout.subscibe_toast_try_watch, null);
            }
            bindViews(contentView);
        }

        private void bindViews(View rootV) {
            if (rootV != null) {
                if (type == ToastType.TRY_WATCH || type == ToastType.VIP_VOD) {
                    // button初始化，click事件，message内容初始化
                    String msg = getContext().getString(type == ToastType.TRY_WATCH ?
                            R.string.player_open_vip : R.string.player_pay_vod);
                    button = (TextView) rootV.findViewById(R.id.player_toast_btn);
                    button.setText(msg);
                    // Outside test mode no click listener is set here, so onBuyClick is never
                    // reached from this button.
                    if (AppConfig.testMode) {
                        button.setClickable(true);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) clickListener.onBuyClick();
                            }
                        });
                    }
                }

                icon = (ImageView) rootV.findViewById(R.id.icon);
                message = (TextView) rootV.findViewById(R.id.message_toast_text);
                message.setHorizontalFadingEdgeEnabled(false);
                setContentView(rootV);

                Window window = getWindow();
                // VIP_VOD gets no gravity here; the other two types sit at the bottom right.
                if (type == ToastType.COMMON || type == ToastType.TRY_WATCH) {
                    window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                }
                // FLAG_NOT_FOCUSABLE keeps key focus on the window underneath, so the toast does
                // not take key input.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

        public void setMessage(SpannableStringBuilder message) {
            if (this.message != null) {
                this.message.setText(message);
            }
        }

        public void setIconSize(int iconWidth, int iconHeight) {
            if (icon == null || iconWidth <= 0 || iconHeight <= 0) return;
            // The cast requires the icon's parent to be a LinearLayout in both layouts.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.width = iconWidth;
            params.height = iconHeight;
            icon.setLayoutParams(params);
        }

        public void setIcon(Drawable drawable) {
            if (icon != null) {
                // Sets the background, not the image content; a null drawable clears it.
                icon.setBackgroundDrawable(drawable);
            }
        }
    }

}
