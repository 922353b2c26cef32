/*
 * A full-screen transparent dialog that places one of three floating layouts at a pixel offset,
 * chosen by type: a graphic activity card that can flip to a QR code, a small activity icon that
 * closes itself after six seconds, or a container for product views. The constructor picks the
 * layout and wires the click targets. For graphic cards with qrType 2 it starts a QrCodeLoader as
 * a background task, and that loader posts the bitmap back through showQrImage. Clicks branch on
 * type, action type and qrType, report the click and usually dismiss; dismiss tells the
 * FloatingStatusListener whether a click came first.
 */
package tv.fun.orange.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.common.webview.PreloadWebView;
import tv.fun.orange.commonres.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.videoproduct.widget.BaseProductView;

public class FloatingWindow extends Dialog implements View.OnClickListener {

    /**
     * The type constants choose both the inflated layout and the click behaviour.
     */
    public static final int TYPE_FLOATION_GRAPHC = 1;
    public static final int TYPE_FLOATION_VTOMPLAY = 2;
    public static final int TYPE_VIDEO_PRODUCT = 3; //产品样式

    private View floatView = null;
    private int windowType;
    private IActivitiesBean mActivityData;
    private RoundImageView activityImage;
    private RelativeLayout qrLayout;

    private RoundImageView qrImage;
    private RoundImageView activityImage2;
    /**
     * Set by any click and passed to FloatingStatusListener.hide, so the listener can tell a user
     * click from a timeout or cancel.
     */
    private boolean clicked = false;
    private FloatingStatusListener statusListener;
    private QrCodeLoader mLoader;
    /**
     * Makes the card flip to the QR side only on the first click.
     */
    private boolean mIsClickedQr = false;
    //关于产品样式的控制view
    private TvRelativeLayout productContainer;

    public FloatingWindow(@NonNull Context context, int type, int xOffset, int yOffset, IActivitiesBean activityBean) {
        super(context, R.style.action_custom_diloag);

        windowType = type;
        int layoutResourceId = 0;
        if (windowType == TYPE_FLOATION_GRAPHC) {
            layoutResourceId = R.layout.floation_pop_window;
        } else if (windowType == TYPE_FLOATION_VTOMPLAY) {
            layoutResourceId = R.layout.vtomplay_pop_window;
        } else if (windowType == TYPE_VIDEO_PRODUCT) {
            //产品样式
            layoutResourceId = R.layout.float_pop_window_product_container;
        }

        // The window fills the screen from the top-left corner with no decor padding, so the
        // padding on floatView works as an absolute position. For example, offsets 100 and 50 put
        // the card 100 px right of and 50 px below the top-left corner.
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams wlp = w.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(wlp);

        floatView = LayoutInflater.from(context).inflate(layoutResourceId, null);
        mActivityData = activityBean;

        if (windowType == TYPE_FLOATION_VTOMPLAY) {
            activityImage = floatView.findViewById(R.id.activity_img);
            // For this type, the icon is clickable only when the bean has a non-empty icon URL.
            if (activityBean != null && !TextUtils.isEmpty(activityBean.getIcon())) {
                ImageLoader.loadImageDefault(context, activityImage, activityBean.getIcon());
                activityImage.setOnClickListener(this);
            }
            floatView.setPadding(xOffset, yOffset, 0, 0);
        } else if (windowType == TYPE_FLOATION_GRAPHC) {
            qrLayout = floatView.findViewById(R.id.qrLatyout);
            activityImage2 = floatView.findViewById(R.id.activity_img2);
            qrImage = floatView.findViewById(R.id.qrImg);
            activityImage = floatView.findViewById(R.id.activity_img);
            if (activityBean != null) {
                ImageLoader.loadImageDefault(context, activityImage, activityBean.getIcon());
                String actionType = activityBean.getActionType();
                int qrType = activityBean.getQrType();
                // A graphic card with qrType 2 builds its QR bitmap off the main thread from
                // getQrUrl. An h5 action asks PreloadWebView to preload the P1 URL.
                if (TextUtils.equals(actionType, "graphic")) {
                    if (qrType == 2) {
                        mLoader = new QrCodeLoader(this, activityBean.getQrUrl());
                        GlobalApplication.getInstance().executeCommonTask(mLoader);
                    }
                } else if (TextUtils.equals(actionType, "h5")) {
                    PreloadWebView.getInstance().preloadUrl(activityBean.getP1());
                }
            }

            // Unlike the other type, the listener is attached even when the bean is null; onClick
            // then does nothing.
            activityImage.setOnClickListener(this);
            floatView.setPadding(xOffset, yOffset, 0, 0);
        } else if (windowType == TYPE_VIDEO_PRODUCT) {
            productContainer = floatView.findViewById(R.id.product_container);
            productContainer.setOnClickListener(this);
            floatView.setPadding(xOffset, yOffset, 0, 0);
        }

        setContentView(floatView);
        clicked = false;
    }


    /**
     * Posted by QrCodeLoader to the main thread; it only does anything for the graphic type once
     * the QR view exists.
     */
    public void showQrImage(Bitmap bitmap) {
        if (windowType == TYPE_FLOATION_GRAPHC && qrImage != null) {
            qrImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Moves the content the same way the constructor offsets do.
     */
    public void setContentPadding(int left, int top) {
        floatView.setPadding(left, top, 0, 0);
    }

    public IActivitiesBean getActivityData() {
        return mActivityData;
    }

    @Override
    public void show() {
        super.show();
        // Only the small-icon type closes itself, 6000 ms after show, through cancel, which ends
        // in dismiss with clicked still false if the user never clicked.
        if (getWindowType() == FloatingWindow.TYPE_FLOATION_VTOMPLAY) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(autoDismissTask, 6000);
        }
    }

    /**
     * The pending post is removed in onDetachedFromWindow.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    /**
     * Every product view is sized from dimen_440px by dimen_160px. For other types
     * productContainer is null, so the call does nothing.
     */
    public void addProductView(BaseProductView itemView) {
        if (productContainer != null) {
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_440px), GlobalApplication.getDimensionPixelSize(R.dimen.dimen_160px));
            itemView.setLayoutParams(linearParams);
            productContainer.addView(itemView);
        }
    }

    @Override
    public void dismiss() {
        // The listener is told after super.dismiss, using the clicked flag as it stands at that
        // moment.
        super.dismiss();
        if (statusListener != null) {
            Log.d("FloatingWindow", "dismiss: statusListener!= null ");
            statusListener.hide(clicked);
        }
        Log.d("FloatingWindow", "dismiss: ");
    }

    @Override
    public void onClick(View v) {

        Log.d("FloatingWindow", "onClick: mWindowType "+windowType);
            // Set before any dismiss below, so the listener receives hide(true).
            clicked = true;
            // The small-icon type sets the floating-window source, passes the bean to the
            // presenter's isValid, closes, and then reports click type 140 with the activity id.
            if (windowType == TYPE_FLOATION_VTOMPLAY) {
                ReportSession.getInstance().setSourceId(ReportSession.SOURCE_FLOATING_WINDOW);
                PresenterFactory.getActivitiesUtilsPresenter().isValid(mActivityData);
                dismiss();
                ClickReportInfo reportInfo = ClickReportInfo.getInstance();
                reportInfo.setClickType("140");
                reportInfo.setActivityId(mActivityData.getId());
                ReportUtil.reportClick(reportInfo);
                ReportUtil.reportClickTyped("140", mActivityData.getId());
                return;
            } else {
                if (mActivityData == null) {
                    return;
                }
                String actionType = mActivityData.getActionType();
                int qrType = mActivityData.getQrType();
                Log.d("FloatingWindow", "onClick: actionType "+actionType+" qrType "+qrType);
                if (TextUtils.equals(actionType, "graphic")) {
                    // qrType 1 does nothing, 2 flips the card to the QR side once and keeps the
                    // window open, and 3 passes the bean to the presenter and closes. Any
                    // non-graphic action type also passes the bean and closes. Every path that
                    // reaches here with a bean reports click type 139, even qrType 1.
                    if (qrType == 1) {
                        Log.d("FloatingWindow", "onClick: qrType == 1 nothing to do ");
                    } else if (qrType == 2) { //have to show qr_url
                        if (!mIsClickedQr) {
                            flipViews(activityImage, qrLayout, 500);
                            mIsClickedQr = true;
                        }
                    } else if (qrType == 3) { //need jump
                        PresenterFactory.getActivitiesUtilsPresenter().isValid(mActivityData);
                        dismiss();
                    }
                } else {
                    PresenterFactory.getActivitiesUtilsPresenter().isValid(mActivityData);
                    dismiss();
                }

                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                reportInfo.setClickType("139");
                reportInfo.setActivityId(mActivityData.getId());
                ReportUtil.reportClick(reportInfo);
                ReportUtil.reportClickTyped("139", mActivityData.getId());
            }
        }

    public void clearStatusListener() {
        statusListener = null;
    }

    public void setStatusListener(FloatingStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("FloatingWindow", "onDetachedFromWindow: ");
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(autoDismissTask);
        autoDismissTask = null;
    }

    public int getWindowType() {
        return windowType;
    }

    public interface FloatingStatusListener {
        void hide(boolean clicked);
    }

    /**
     * Turns v1 from 0 to 90 degrees, hides it, then turns v2 from 270 to 360 degrees while showing
     * and focusing it. With 500 ms, the whole flip takes 1000 ms. A null v2 just leaves v1 hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void flipViews(final View v1, final View v2, final long duration) {
        final ObjectAnimator o1 = ObjectAnimator.ofFloat(v1, "rotationY", 0f, 90f);
        final ObjectAnimator o2 = ObjectAnimator.ofFloat(v2, "rotationY", 270f, 360f);

        o1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v1.setVisibility(View.GONE);
                if (v2 != null) {
                    o2.setDuration(duration).start();
                    v2.setVisibility(View.VISIBLE);
                    v2.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        o1.setDuration(duration).start();
    }

    /**
     * Holds the window only weakly, so a pending task does not keep a closed window alive. If the
     * window has been collected, the bitmap is dropped.
     */
    public static class QrCodeLoader implements Runnable {

        private String imageUrl;
        private WeakReference<FloatingWindow> windowRef;

        QrCodeLoader(FloatingWindow window, String imageUrl) {
            this.windowRef = new WeakReference<>(window);
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            try {
                // Builds a square QR bitmap whose sides come from dimen_264px, plus a dimen_8px
                // value. If generation throws, the exception is printed and nothing is posted.
                Bitmap qrImage = QrCodeUtil.createQrCode(imageUrl, null,
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_264px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_264px),
                        ResourceCache.getDimensionPixelSize(R.dimen.dimen_8px));
                // The window is looked up once and the bitmap is handed to the main thread.
                final FloatingWindow window = windowRef.get();
                final Bitmap bitmap = qrImage;
                if (window != null) {
                    GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            window.showQrImage(bitmap);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
