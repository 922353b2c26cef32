/*
 * Shows a login card whose poster comes from the bound media item and whose title reflects the
 * stored login name. The title is re-read from UserInfoDao at three points: on bind, each time the
 * view attaches to the window, and on each fun-login LoginEvent received while attached.
 * updateLoginText is the one place that switches between the logged-in layout (name plus subtitle)
 * and the logged-out prompt.
 */
package tv.fun.orange.waterfall.item;

import tv.fun.orange.common.GlobalApplication;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.db.UserInfoDao;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.waterfall.R;

/**
 * 登录卡片holder
 */
public class LoginCardHolder extends MediaItemHolder {
    private TvRelativeLayout container;
    private ImageView posterView;
    private LinearLayout titleContainer;
    private TextView titleView;
    private TextView subtitleView;
    private View lightView;

    public LoginCardHolder(View view, int viewType) {
        super(view, viewType);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        titleView = (TextView) rootView.findViewById(R.id.title);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        lightView = rootView.findViewById(R.id.light);
        // Registers this holder on the EventBus while its view is attached to the window, only
        // once per attach, and unregisters it when the view is detached.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus throws if the same subscriber is registered twice, so the check guards
                // against a repeated attach.
                if (!EventBus.getDefault().isRegistered(LoginCardHolder.this)) {
                    EventBus.getDefault().register(LoginCardHolder.this);
                }
                // Events posted while the view was detached were not received, so the name is read
                // again on every attach to catch up.
                updateLoginText(UserInfoDao.getInstance().getLoginName());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // EventBus.unregister logs a warning for a subscriber that was never registered,
                // so the check keeps detach quiet.
                if (EventBus.getDefault().isRegistered(LoginCardHolder.this)) {
                    EventBus.getDefault().unregister(LoginCardHolder.this);
                }
            }
        });
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);
    }

    @Override
    public void setLayoutSize(int w, int h) {
        // Only the poster and the light overlay take the cell size; the light view is sized to
        // cover the poster exactly.
        ViewGroup.LayoutParams lp = posterView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        posterView.setLayoutParams(lp);

        lp = lightView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lightView.setLayoutParams(lp);
    }

    @Override
    public boolean bindData(Object data) {
        boolean rc = super.bindData(data);
        if (rc) {
            // Clears the image a recycled holder still shows from its previous item before the new
            // one loads.
            posterView.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend)data;
                String loginName = UserInfoDao.getInstance().getLoginName();
                updateLoginText(loginName);
                // A non-zero resource id means a bundled drawable; otherwise the URL is img, or
                // still when img is empty.
                if (media.getImgResId() != 0) {
                    //本地图片
                    ImageLoader.loadResourceImage(posterView, media.getImgResId(), 1);
                } else {
                    String img = media.getImg();
                    if (TextUtils.isEmpty(img)) {
                        img = media.getStill();
                    }
                    //加载图片
                    ImageLoader.loadImageDefault(getContext2(), posterView, img);
                }
            }
        }
        return rc;
    }

    private void updateLoginText(String loginName) {
        // The right margin is written into the existing params object rather than set back with
        // setLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams();
        // With a name, the margin and text size are both 30px, the name is shown and the "logged
        // in" subtitle appears. With no name, the margin is 90px, the text is a 45px login prompt
        // and the subtitle is hidden.
        if (!TextUtils.isEmpty(loginName)) {
            lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px));
            titleView.setText(loginName);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(GlobalApplication.getApplication().getText(R.string.my_has_login));
        } else {
            lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getDimensionPixelSize(R.dimen.dimen_45px));
            titleView.setText(GlobalApplication.getApplication().getText(R.string.my_login));
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread so the text views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginEvent event) {
        // Only fun-login events refresh the card. The name is read from UserInfoDao, not taken
        // from the event.
        if (event.isFunLogin()) {
            updateLoginText(UserInfoDao.getInstance().getLoginName());
        }
    }
}
