/*
 * Shows a topic page whose layout depends on two network loads: the topic's media list and the
 * topic's pay packages. onCreate starts both loads unless static preloaded data exists, and each
 * loader's OnLoadEnd marks its flag and calls showContentIfReady. Once both have ended, that
 * method swaps one of four fragments into the container: pay, auto-play, TV player or normal. It
 * shows a reload view instead when there is no media. Key events are routed to the current
 * fragment before or after the activity's own handling, depending on the fragment type.
 */
package tv.fun.orange.media.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.TopicPayCommodityIdBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/media/special")
public class SpecialActivity extends BaseUMActivity {
    public static final int ONRESULT_CODE = 2000;
    private Context context;
    private String url;
    private String topicId;
    private boolean isYouku = false;

    private SpecialNormalFragment normalFragment;
    private SpecialAutoPlayFragment autoPlayFragment;
    private SpecialTvPlayerFragment tvPlayerFragment;
    private SpecialTopicPayFragment topicPayFragment;

    private View errorView;
    private TextView reloadButton;

    private JsonLoader mediaLoader;
    private JsonLoader topicPayLoader;
    private SpecialMediaObject specialMedia;
    private TopicPayCommodityIdBean commodityIdBean;
    private TopicPayCommodityIdBean.DataBean payData;

    /**
     * Completion flags for the two loaders. showContentIfReady reads them, and it only proceeds
     * once both are set and nothing has been shown yet for this load.
     */
    private volatile boolean payLoadDone;
    private volatile boolean mediaLoadDone;
    private volatile boolean contentShown;

    /**
     * Static, so it is shared by every instance of this activity. When it is non-null, onCreate
     * skips both network loads. onDestroy clears it so the next launch loads from the network.
     */
    private static SpecialMediaData preloadedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_special_activity);
        setNeedShake(false);
        context = this;
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        //透明度
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntent().getStringExtra("url");
        isYouku = getIntent().getBooleanExtra("is_youku", false);
        topicId = getIntent().getStringExtra("topic_id");
        int index = getIntent().getIntExtra("index", 0);
        int position = getIntent().getIntExtra("position", 0);
        Log.d("SpecialActivity", "==onCreate==" + url + "==index:" + index + "==position:" + position + " ,mTopicId:" + topicId);

        //如果有预加载的数据，直接展示
        if (preloadedMedia != null) {
            String type = preloadedMedia.getType();
            String displayTemplate = preloadedMedia.getDisplay_template();
            int autoPlay = preloadedMedia.getAuto_play();
            Log.i("SpecialActivity", "onCreate type:" + type + ", display_template:" + displayTemplate +
                    ", auto_play:" + autoPlay);
            MediaConstant.isChildren(preloadedMedia.getMtype());
            if (autoPlay == 1) {
                //自动播放
                autoPlayFragment = new SpecialAutoPlayFragment();
                autoPlayFragment.setSpecialData(preloadedMedia, null, false, isYouku);
                switchFragment(autoPlayFragment, R.id.special_fragment);
            }
        } else {
            // The pay request is started before the media request. payLoadDone is set immediately
            // when there is no topic id, so showContentIfReady then waits on the media load alone.
            loadTopicPay();
            enterSpecial(url);
        }
    }
    private void loadTopicPay() {
        // A topic id from the intent takes precedence. Otherwise the url is split on "&" and "=",
        // and the value of the last pair whose key is exactly "id" is used. For example,
        // "a?topicId=x&id=123" splits into "a?topicId=x" and "id=123", giving "123".
        if (TextUtils.isEmpty(topicId)) {
            if (!TextUtils.isEmpty(url) && url.contains("topicId")){
                String[] split = url.split("&");
                for(String value : split) {
                    String[] splitValue = value.split("=");
                    if (splitValue.length == 2 && "id".equals(splitValue[0])){
                        topicId = splitValue[1];
                    }
                }
                // A return here marks payLoadDone, so showContentIfReady can show the page
                // without pay data.
                if (TextUtils.isEmpty(topicId)){
                    payLoadDone = true;
                    return;
                }
            }else {
                // Same as above: no topicId marks payLoadDone, so the media load alone can
                // reach the display step.
                payLoadDone = true;
                return;
            }
        }
        // The loader and its observer are created once and reused by later calls.
        if (topicPayLoader == null) {
            topicPayLoader = new JsonLoader(new DefaultJsonLoadObserver("SpecialActivity") {

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.e("SpecialActivity", "==拉取专题付费包信息==url:"+ url+" ,jsonStr:"+ jsonStr);
                    boolean isSuccess = false;
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            // payData is cleared before parsing, so a response without packages
                            // leaves it null and the media-only fragments are chosen instead of
                            // the pay fragment.
                            payData = null;
                            commodityIdBean = JSON.parseObject(jsonStr, TopicPayCommodityIdBean.class);
                            //转换数据
                            if (commodityIdBean != null && commodityIdBean.getData() != null && commodityIdBean.getData().getPackages()!=null && commodityIdBean.getData().getPackages().size() > 0 ){
                                payData = commodityIdBean.getData();
                                isSuccess = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return super.OnLoadResult(url, jsonStr);
                        }
                    }
                    return isSuccess;
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    // OnLoadEnd sets payLoadDone whether the result succeeded or failed, so a
                    // failed pay load still lets the media page show.
                    super.OnLoadEnd(stateCode);
                    payLoadDone = true;
                    showContentIfReady();
                }
            });
        }
        // A new request is started only when the loader is not already loading.
        if (!topicPayLoader.isLoading()) {
            if (topicPayLoader.isCancelled()) {
                topicPayLoader.cancel();
            } else {
                String topicCommoditiesUrl = ApiUrls.getTopicCommoditiesUrl(topicId);
                topicPayLoader.loadUrl(topicCommoditiesUrl);
            }
        }

    }

    private void enterSpecial(final String reUrl) {
        String url2 = reUrl;
        // A non-Youku page needs a url. A Youku page builds its url from topicId when one is
        // present and otherwise keeps the url it was given.
        if (!isYouku && TextUtils.isEmpty(url2)) {
            Log.e("SpecialActivity", "enterSpecial ulr invalid!");
            return;
        }
        if (isYouku) {
            if (!TextUtils.isEmpty(topicId)) {
                url2 = ApiUrls.getYoukuTopicUrl(topicId);
            }
        } else {
            // Adds the page parameters 1 and 60 to the topic url through
            // MediaConstant.withPageParams.
            url2 = MediaConstant.withPageParams(url2, 1, 60);
        }
        // Both flags are reset on each call, including reloads from the error view and
        // onNewIntent, so showContentIfReady can switch fragments again. payLoadDone is not reset
        // and keeps its earlier value.
        mediaLoadDone = false;
        contentShown = false;
        // On timeout the media request is cancelled and the error view is shown on the UI thread.
        // Cancelling the loading bar cancels the request and closes the activity.
        LoadingBar.getInstance().show(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                if (mediaLoader != null)
                    mediaLoader.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
            }

            @Override
            public void onCancelListener() {
                if (mediaLoader != null)
                    mediaLoader.cancel();
                finish();
            }
        });
        mediaLoader = new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                boolean isSuccess = false;
                try {
                    specialMedia = JSON.parseObject(jsonStr, SpecialMediaObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (specialMedia != null && specialMedia.getData() != null
                        && specialMedia.getData().getItems() != null && specialMedia.getData().getItems().length > 0
                        && "200".equalsIgnoreCase(specialMedia.getRetCode())) {
                    // For a "mextopic" topic with auto_play 2, only items whose action_template is
                    // "mplay" or "vtopic" are kept. For example, items [mplay, other, vtopic]
                    // become [mplay, vtopic]. If none remain, the result fails.
                    if ("mextopic".equals(specialMedia.getData().getType()) && 2 == specialMedia.getData().getAuto_play()) {//只保留 mplay 和 vtopic 类型的条目
                        MediaExtend[] mediaExtends = specialMedia.getData().getItems();
                        List<MediaExtend> filterExtends = new ArrayList<>();
                        for (int i = 0; i < mediaExtends.length; i++) {
                            MediaExtend mExtend = mediaExtends[i];
                            if ("mplay".equals(mExtend.getAction_template()) || "vtopic".equals(mExtend.getAction_template())) {
                                filterExtends.add(mExtend);
                            }
                        }
                        if (filterExtends.size() <= 0) {
                            return false;
                        }
                        MediaExtend[] filterArray = new MediaExtend[filterExtends.size()];
                        for (int j = 0; j < filterExtends.size(); j++) {
                            filterArray[j] = filterExtends.get(j);
                        }
                        specialMedia.getData().setItems(filterArray);
                        isSuccess = true;
                    } else {
                        isSuccess = true;
                    }
                } else if (specialMedia != null && "404".equalsIgnoreCase(specialMedia.getRetCode())) {
                    GlobalApplication.getInstance().showToast("很抱歉，该专题下架了，去看一下其他影片吧");
                    removeTopicRecord(url);
                    specialMedia = null;
                }
                return isSuccess;
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                // Runs after each media load ends; it hides the loading bar and lets
                // showContentIfReady check whether the pay load has also ended.
                LoadingBar.getInstance().dismiss();
                mediaLoadDone = true;
                showContentIfReady();
            }
        }, url2);
        mediaLoader.execute();
    }

    private void showContentIfReady() {
        // Both loaders must have ended before anything is shown, and contentShown makes the
        // fragment switch happen only once per load even if both OnLoadEnd callbacks arrive together; the
        // flags are volatile because the callbacks may run off the UI thread.
        if (payLoadDone && mediaLoadDone && !contentShown) {
            contentShown = true;
        } else {
            return;
        }
        // Fragment and view changes must happen on the UI thread, so the choice of page is posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pay data together with media selects the pay fragment, whatever the auto_play
                // value.
                if (payData != null && specialMedia != null) {
                    hideErrorView();
                    SpecialObject specialObject = new SpecialObject();
                    specialObject.setSpecialObject(specialMedia);
                    String pictype = specialMedia.getData().getPic_template();
                    // Only the exact pic_template "still" gives STILL; any other value, including
                    // null, gives POSTER.
                    if ("still".equals(pictype)) {
                        specialObject.setPicType(SpecialObject.PicType.STILL);
                    } else {
                        specialObject.setPicType(SpecialObject.PicType.POSTER);
                    }
                    topicPayFragment = new SpecialTopicPayFragment();
                    topicPayFragment.setSpecialObject(specialObject);
                    topicPayFragment.setPayData(payData);
                    switchFragment(topicPayFragment, R.id.special_fragment);
                } else if (specialMedia == null) {
                    showErrorView();
                } else {
                    hideErrorView();
                    SpecialObject specialObject = new SpecialObject();
                    specialObject.setSpecialObject(specialMedia);
                    String pictype = specialMedia.getData().getPic_template();
                    if ("still".equals(pictype)) {
                        specialObject.setPicType(SpecialObject.PicType.STILL);
                    } else {
                        specialObject.setPicType(SpecialObject.PicType.POSTER);
                    }
                    String type = specialMedia.getData().getType();
                    String displayTemplate = specialMedia.getData().getDisplay_template();
                    int autoPlay = specialMedia.getData().getAuto_play();
                    Log.i("SpecialActivity", "type:" + type + ", display_template:" + displayTemplate +
                            ", auto_play:" + autoPlay);
                    MediaConstant.isChildren(specialMedia.getData().getMtype());
                    // Without pay data, auto_play picks the page: 1 gives auto-play, 2 gives the
                    // TV player, and any other value gives the normal fragment.
                    if (autoPlay == 1) {
                        //自动播放
                        autoPlayFragment = new SpecialAutoPlayFragment();
                        autoPlayFragment.setSpecialData(specialMedia.getData(), url, false, isYouku);
                        switchFragment(autoPlayFragment, R.id.special_fragment);
                    } else if (autoPlay == 2) {
                        //电视播放
                        tvPlayerFragment = new SpecialTvPlayerFragment();
                        tvPlayerFragment.setSpecialData(specialMedia.getData(), isYouku);
                        switchFragment(tvPlayerFragment, R.id.special_fragment);
                    } else {
                        normalFragment = new SpecialNormalFragment();
                        normalFragment.setSpecialObject(specialObject);
                        switchFragment(normalFragment, R.id.special_fragment);
                    }
                }
            }
        });
    }


    /**
     * Does nothing for a null fragment, a negative container id or a finishing activity. A
     * fragment already added is removed in its own transaction first, then put into the container
     * with replace. commitAllowingStateLoss lets this run even if the activity state has already
     * been saved when a loader callback arrives.
     */
    private void switchFragment(Fragment fragment, int container) {
        if (fragment != null && container >= 0) {
            if (isFinishing()) return;
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(fragment)
                        .commit();
            }
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(container, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes whatever fragment sits in the special container. onNewIntent calls it so the old
     * page is gone before the new topic loads.
     */
    private void removeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentById(R.id.special_fragment);
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void showErrorView() {
        // A ViewStub can be inflated only once, so the first call inflates it and wires the reload
        // button. Later calls just make the kept view visible again and move focus to the button.
        if (errorView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub);
            errorView = viewStub.inflate();
            reloadButton = (TextView) errorView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("SpecialActivity", "reload data");
                    // A reload repeats only the media request; the pay result from the earlier
                    // load is kept.
                    enterSpecial(url);
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
            reloadButton.requestFocus();
        }

    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void removeTopicRecord(String url) {
        // Takes the text after the first "=" up to the next "&" as the record key, so a url
        // without "=" throws ArrayIndexOutOfBoundsException.
        String[] params = url.split("=");
        HandleDbManager.getInstance().removeSpecial(params[1].split("&")[0]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current page is cleared before the new intent's url is loaded, and the loading bar
        // then covers the empty container.
        removeFragment();
        // getIntent() still returns the intent the activity was started with unless setIntent is
        // called, so the new intent is set first and its url is read.
        setIntent(intent);
        url = getIntent().getStringExtra("url");
        enterSpecial(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        boolean ret = false;
        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            fragment = fm.findFragmentById(R.id.special_fragment);
        }
        if (fragment == null) {
            ret = super.dispatchKeyEvent(ev);
        } else if (fragment instanceof SpecialNormalFragment) {
            if (((SpecialNormalFragment) fragment).dispatchKeyEvent(ev)) {
                return true;
            } else if (!super.dispatchKeyEvent(ev)) {
                ((SpecialNormalFragment) fragment).handleKeyEvent(ev);
                return false;
            }
            ret = true;
        } else if (fragment instanceof SpecialTopicPayFragment) {
            if (((SpecialTopicPayFragment) fragment).handleKeyEvent(ev)) {
                return true;
            } else if (!super.dispatchKeyEvent(ev)) {
                ((SpecialTopicPayFragment) fragment).dispatchKeyToRoot(ev);
                return false;
            }
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            fragment = fm.findFragmentById(R.id.special_fragment);
        }
        if (fragment == null) {
            ret = super.onKeyUp(keyCode, event);
            return ret;
        } else if (fragment instanceof SpecialNormalFragment) {
            if (((SpecialNormalFragment) fragment).isMenuKey(keyCode, event)) {
                return true;
            }
        } else if (fragment instanceof SpecialAutoPlayFragment) {
            if (((SpecialAutoPlayFragment) fragment).handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        Log.d("SpecialActivity", "onBackPressed");
        // If the default back handling throws IllegalStateException, the activity is closed
        // directly instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the base class flag isActivityBg while the activity is paused; onResume clears it.
        this.isActivityBg = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActivityBg = false;
    }

    @Override
    protected void onDestroy() {
        Log.d("SpecialActivity", "onDestroy");
        super.onDestroy();
        // Clears the static preloaded data after this instance is destroyed.
        preloadedMedia = null;
    }

}
