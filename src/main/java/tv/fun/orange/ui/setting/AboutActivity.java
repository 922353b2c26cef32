/*
 * Builds the About screen of the settings area, choosing between two layouts by app type and build
 * flavor. For the newer layout, bindInfo fills six label and value rows from a string array and
 * from account, token and network lookups. loadPublicIp then fetches the public address in the
 * background, caches it in NetworkUtils and reveals its row on the main thread. A children-app
 * pass runs after whichever branch was taken and rearranges the newer layout. Directional keys are
 * swallowed, so focus never moves on this screen.
 */
package tv.fun.orange.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.bean.PublicNetworkIp;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.utils.BackgroundHelper;

public class AboutActivity extends BaseUMActivity {
    private LinearLayout oldAboutLayout;
    /**
     * Row containers: infoLayout0 holds the account id, 1 the token, 2 the public IP and 3 the MAC
     * address; bindInfo and loadPublicIp show or hide 0, 2 and 3 as data is available.
     */
    private LinearLayout infoLayout0,infoLayout1,infoLayout2,infoLayout3;
    private RelativeLayout newAboutLayout;
    /**
     * Labels are filled in order from R.array.about_info_arr; the info views hold the matching
     * values, with info4 showing the model and info5 the version.
     */
    private TextView infoName0, infoName1, infoName2, infoName3, infoName4,infoName5;
    private TextView info0, info1, info2, info3, info4,info5;
    private List<String> aboutInfoList;
    /**
     * Container of all info rows; its RelativeLayout margins are overridden in children mode.
     */
    private LinearLayout infoContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        infoLayout0 = (LinearLayout) findViewById(R.id.ll_tv_info0);
        infoLayout1 = (LinearLayout) findViewById(R.id.ll_tv_info1);
        infoLayout2 = (LinearLayout) findViewById(R.id.ll_tv_info2);
        infoLayout3 = (LinearLayout) findViewById(R.id.ll_tv_info3);
        
        oldAboutLayout = (LinearLayout) findViewById(R.id.old_about_layout);
        newAboutLayout = (RelativeLayout) findViewById(R.id.about_new_layout);
        infoName0 = (TextView) findViewById(R.id.tv_info_name0);
        info0 = (TextView) findViewById(R.id.tv_info0);
        infoName1 = (TextView) findViewById(R.id.tv_info_name1);
        info1 = (TextView) findViewById(R.id.tv_info1);
        infoName2 = (TextView) findViewById(R.id.tv_info_name2);
        info2 = (TextView) findViewById(R.id.tv_info2);
        infoName3 = (TextView) findViewById(R.id.tv_info_name3);
        info3 = (TextView) findViewById(R.id.tv_info3);
        infoName4 = (TextView) findViewById(R.id.tv_info_name4);
        info4 = (TextView) findViewById(R.id.tv_info4);
        infoName5 = (TextView) findViewById(R.id.tv_info_name5);
        info5 = (TextView) findViewById(R.id.tv_info5);
        infoContent = (LinearLayout) findViewById(R.id.tv_info_content);
        // The movie app takes the newer layout with its own logo and description whatever the
        // flavor, because this check comes before the flavor checks.
        if (AppType.isOrangeMovie()){
            ImageView img = (ImageView) findViewById(R.id.about_new_img_logo);
            img.setImageResource(R.drawable.funtv_movie_logo_name);
            TextView desc = (TextView) findViewById(R.id.about_new_tv_desc);
            desc.setText(R.string.about_movie_description);
            newAboutLayout.setVisibility(View.VISIBLE);
            oldAboutLayout.setVisibility(View.GONE);
            bindInfo();
            loadPublicIp();
        }else if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            TextView titleTv = (TextView) findViewById(R.id.about_title);
            titleTv.setText(R.string.about_title_changhong);
            TextView descTv = (TextView) findViewById(R.id.about_description);
            descTv.setText(R.string.about_description_changhong);
            TextView qrcodeTv = (TextView) findViewById(R.id.about_qrcode_1);
            qrcodeTv.setText(R.string.about_qrcode_1_changhong);
            oldAboutLayout.setVisibility(View.VISIBLE);
            newAboutLayout.setVisibility(View.GONE);
        } else {
            // These two flavors only swap the description, the image in about_new_img_wechat and
            // the logo; every other flavor keeps the layout's defaults.
            if ("lntv_orange".equals(AppConfig.flavor) || "jlgd_orange".equals(AppConfig.flavor)) {
                TextView descTv = (TextView) findViewById(R.id.about_new_tv_desc);
                descTv.setText(R.string.about_description_lntv);
                ImageView imgTv = (ImageView) findViewById(R.id.about_new_img_wechat);
                imgTv.setImageResource(R.drawable.funtv_about_wechat_lntv);
                ImageView logo = (ImageView) findViewById(R.id.about_new_img_logo);
                logo.setImageResource(R.drawable.funtv_logo_name_lntv);
            }
            newAboutLayout.setVisibility(View.VISIBLE);
            oldAboutLayout.setVisibility(View.GONE);
            // bindInfo hides the IP row when no address is cached yet, and loadPublicIp reveals it
            // once an address arrives.
            bindInfo();
            loadPublicIp();
        }
        // Applied after either branch above: it hides the image, the logo and the description,
        // shows the children title and introduction, and moves the info block.
        if (AppType.isOrangeChildren()){
            ImageView wechatImg = (ImageView) findViewById(R.id.about_new_img_wechat);
            wechatImg.setVisibility(View.GONE);
            RelativeLayout.LayoutParams infoContentLp = (RelativeLayout.LayoutParams)infoContent.getLayoutParams();
            // Fixed margins from the player-view module's dimen_718px and dimen_520px, resolved
            // through ResourceCache, replace whatever the layout file set.
            infoContentLp.leftMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.playerview.R.dimen.dimen_718px);
            infoContentLp.topMargin = ResourceCache.getDimensionPixelSize(tv.fun.orange.playerview.R.dimen.dimen_520px);
            infoContent.setLayoutParams(infoContentLp);
            ImageView logoImg = (ImageView) findViewById(R.id.about_new_img_logo);
            logoImg.setVisibility(View.GONE);
            TextView desc = (TextView) findViewById(R.id.about_new_tv_desc);
            desc.setVisibility(View.GONE);
            TextView childTitle = (TextView) findViewById(R.id.child_about_title);
            childTitle.setVisibility(View.VISIBLE);
            TextView childIntroduction = (TextView) findViewById(R.id.child_about_introduction);
            childIntroduction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks GlobalDataManager for data through an observer. The callback parses the text with
     * fastjson as PublicNetworkIp and returns true only when a non-empty IP is present. It returns
     * false for null data, a missing data object or IP, or any exception thrown while parsing.
     */
    private void loadPublicIp(){
        GlobalDataManager.getInstance().loadWithObserver(new DefaultJsonLoadObserver() {
            @Override
            public boolean OnLoadResult(final String key, final String data) {
                if (data != null) {
                    try {
                        final PublicNetworkIp publicNetworkIp = JSON.parseObject(data, PublicNetworkIp.class);
                        if (publicNetworkIp.getData() == null || TextUtils.isEmpty(publicNetworkIp.getData().getIp())) {
                            return false;
                        } else {
                            final String publicIp = publicNetworkIp.getData().getIp();
                            // Cached so that a later bindInfo call shows the address straight away
                            // without waiting for a load.
                            NetworkUtils.setPublicIp(publicIp);
                            // Views are touched only inside this runnable handed to
                            // runOnMainThread, so the callback thread itself is never assumed to
                            // be the UI thread.
                            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    infoLayout2.setVisibility(View.VISIBLE);
                                    info2.setText(publicIp);
                                }
                            });
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // All four D-pad directions are consumed for both press and release, so focus never moves.
        // Other keys, such as back, fall through to the default handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Fills the rows from the label array, which must hold at least six entries or get throws
     * IndexOutOfBoundsException. It relies on onCreate having looked up every view first.
     */
    private void bindInfo() {
        int i = 0;
        aboutInfoList = Arrays.asList(getResources().getStringArray(R.array.about_info_arr));
        infoName0.setText(""+aboutInfoList.get(i++));
        infoName1.setText(""+aboutInfoList.get(i++));
        infoName2.setText(""+aboutInfoList.get(i++));
        infoName3.setText(""+aboutInfoList.get(i++));
        infoName4.setText(""+aboutInfoList.get(i++));
        infoName5.setText(""+aboutInfoList.get(i++));
        // The account row is shown only when the vip data, its data object and a non-empty account
        // id all exist. Otherwise the row is removed and the token row gets a top margin of
        // dimen_40px.
        if (AccountManager.getInstance().getUserVipData() != null
                && AccountManager.getInstance().getUserVipData().getData() != null
                && !TextUtils.isEmpty(AccountManager.getInstance().getUserVipData().getData().getAccountId())){
            infoLayout0.setVisibility(View.VISIBLE);
            info0.setText(AccountManager.getInstance().getUserVipData().getData().getAccountId());
        }else {
            infoLayout0.setVisibility(View.GONE);

            LinearLayout.LayoutParams infoLp = (LinearLayout.LayoutParams)infoLayout1.getLayoutParams();
            infoLp.topMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px);
            infoLayout1.setLayoutParams(infoLp);
        }
        // The token row's visibility is never changed; with no token, its value keeps the layout's
        // text.
        if (!TextUtils.isEmpty(UserDao.getInstance().getToken())) {
            info1.setText("" + UserDao.getInstance().getToken());
        }
        if (!TextUtils.isEmpty(NetworkUtils.getPublicIp())){
            infoLayout2.setVisibility(View.VISIBLE);
            info2.setText(NetworkUtils.getPublicIp());
        }else {
            infoLayout2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(NetworkUtils.getMacAddress())) {
            infoLayout3.setVisibility(View.VISIBLE);
            // Upper-cased for display, so aa:bb:cc becomes AA:BB:CC; the empty check above already
            // excludes null.
            info3.setText(("" + NetworkUtils.getMacAddress()).toUpperCase());
        }else {
            infoLayout3.setVisibility(View.GONE);
        }

        // Model name, then the detail in full-width parentheses when present: model X with detail
        // Y gives X（Y）, and with no detail only X.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(NetworkUtils.getModelName());
        if (!TextUtils.isEmpty(NetworkUtils.getModelDetail())) {
            stringBuilder.append("（").append(NetworkUtils.getModelDetail()).append("）");
        }
        info4.setText(stringBuilder.toString());
        // The "" prefix means a null version is shown as the text null.
        info5.setText(""+NetworkUtils.getVersionInfo());
    }
}
