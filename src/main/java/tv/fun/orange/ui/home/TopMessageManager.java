/*
 * Rotates one top-of-screen message slot through up to four kinds of content: an ad, an activity,
 * an inbox message and a viewing-path hint. refreshMessages puts at most one item of each kind
 * into messageMap and reads the delay from config. findNextMessage picks the kind after the
 * current one in the fixed order AD, ACTIVITY, MSG, VIEWPATH, skipping absent kinds, and
 * showMessage binds it into the ViewSwitcher's hidden view and flips to it. CycleHandler repeats
 * this after each delay, and each view's MessageViewHolder handles clicks by kind.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.R;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.webview.PreloadWebView;
import tv.fun.orange.commonres.widget.FocusImageView;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.bean.message.MessageItemData;
import tv.fun.orange.storage.db.MessageDao;
import tv.fun.orange.ui.messageCenter.MessageCenterActivity;

public class TopMessageManager {
    private static final String TAG = "TopMessageManager";
    /**
     * Weak, so the manager does not keep the switcher's views alive; each use checks for null and
     * skips the work once the view is gone.
     */
    private WeakReference<ViewSwitcher> switcherRef = null;
    /**
     * Set by create, which replaces it on each call.
     */
    private volatile static TopMessageManager sInstance = null;
    private static WeakReference<ViewSwitcher> sSwitcherRef = null;
    private CycleHandler cycleHandler = null;

    /**
     * The handler is static and holds the manager only weakly, so queued cycle messages do not
     * keep a manager alive. Built with no looper argument, it uses the looper of the thread that
     * constructs the manager.
     */
    private static class CycleHandler extends Handler {

        private final static int MSG_CYCLE = 1000;
        private final WeakReference<TopMessageManager> managerRef;

        public CycleHandler(TopMessageManager manager){
            Log.d(TAG, "CycleHandler: ");
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CYCLE:
                    // A collected manager skips the step, and then no further tick is queued
                    // either.
                    TopMessageManager manager = managerRef.get();
                    if(manager != null){
                        manager.showNextCycled();
                    }
                    // showNextCycled has normally queued a tick already through showMessage;
                    // clearing queued ticks first leaves one pending instead of two.
                    if(hasMessages(MSG_CYCLE)){
                        removeMessages(MSG_CYCLE);
                    }
                    // The tick reschedules itself with the shared delay, so the cycle runs while
                    // the manager and its switcher remain.
                    if(manager != null && manager.switcherRef.get() != null){
                        sendEmptyMessageDelayed(MSG_CYCLE, sDelayMs);
                    }
                    break;
            }
        }
    }

    /**
     * Holds at most one item per kind; cleared and refilled by refreshMessages and read by
     * findNextMessage.
     */
    private volatile Map<MessageType, Object> messageMap = new HashMap<>();

    /**
     * Returns the live map, not a copy.
     */
    public Map<MessageType, Object> getMessageMap() {
        return messageMap;
    }

    /**
     * Shared by all instances. It is -1 until refreshMessages sets it from config, with a
     * five-minute fallback for zero or less.
     */
    private static int sDelayMs = -1;

    /**
     * Each kind's label is used only in log output.
     */
    private enum MessageType {
        MSG("消息"),VIEWPATH("收视路径"),AD("广告"),ACTIVITY("活动");

        public final String value;

        MessageType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
    /**
     * Builds a new manager bound to the switcher and stores it as the shared instance;
     * construction already loads messages and shows the first one.
     */
    public static TopMessageManager create(ViewSwitcher switcher){
        sInstance = new TopMessageManager(switcher);
        return sInstance;
    }

    /**
     * The handler must exist before refreshMessages, whose posted task calls showMessage and
     * queues ticks on it. The factory set in initSwitcher is in place before that task runs later
     * on the UI thread.
     */
    private TopMessageManager(ViewSwitcher switcher){
        this.switcherRef = new WeakReference<>(switcher);
        this.cycleHandler = new CycleHandler(this);
        refreshMessages();
        initSwitcher();
    }

    /**
     * 初始化第一条消息
     */
    private void initSwitcher(){
        ViewSwitcher switcher = switcherRef.get();
        if(switcher != null){
            // The switcher calls the factory to build its child views. Each view gets a
            // MessageViewHolder as its tag, which showMessage and showNextCycled read back.
            switcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ViewSwitcher switcher = switcherRef.get();
                    View view = null;
                    if (switcher != null) {
                        view = LayoutInflater.from(switcher.getContext()).inflate(R.layout.top_message_ui, switcher, false);
                        MessageViewHolder holder = new MessageViewHolder(view);
                        view.setTag(holder);
                    }
                    return view;
                }
            });
            // Starting from VIEWPATH makes AD the next kind, so an ad shows first when present;
            // otherwise the first present kind in cycle order shows.
            Object[] data = findNextMessage(MessageType.VIEWPATH);
            if(data!= null){
                showMessage((MessageType) data[0], data[1]);
            }else {
                Log.d(TAG, "initSwitcher: data == null");
            }
        }
    }

    /**
     * 轮询循环展示，上轮到最后一条展示第一条
     */
    private void showNextCycled(){
        ViewSwitcher switcher = switcherRef.get();
        if(switcher != null){
            // The kind now on screen decides what comes next, so the rotation carries on from
            // whatever was shown last, including after a restart by refreshMessages.
            MessageViewHolder holder = (MessageViewHolder) switcher.getCurrentView().getTag();
            Object[] data = findNextMessage(holder.getMessageType());
            if(data != null){
                showMessage((MessageType) data[0], data[1]);
            }
        }
    }

    /**
     * 显示下一条数据，并重新开始轮播计时
     * @param type  类型
     * @param data  对应对象
     */
    private void showMessage(MessageType type, Object data){
        ViewSwitcher switcher = switcherRef.get();
        if(switcher != null){
            Log.d(TAG, "next: type " + type.value());
            // With animations cleared, the switch is instant.
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
            // Data is bound into the hidden view before showNext makes it the visible one.
            MessageViewHolder holder = (MessageViewHolder) switcher.getNextView().getTag();
            holder.bindData(type, data);
            switcher.showNext();
            // Any pending tick is dropped and a new one queued, so every shown message gets a full
            // delay before the next switch.
            if(cycleHandler.hasMessages(CycleHandler.MSG_CYCLE)){
                cycleHandler.removeMessages(CycleHandler.MSG_CYCLE);
            }
            cycleHandler.sendEmptyMessageDelayed(CycleHandler.MSG_CYCLE, sDelayMs);
        }
    }

    /**
     * 刷新消息
     */
    public void refreshMessages(){
        Log.d(TAG, "refreshMsg: ");
        // Picks the first ad, the first activity, the last entry of the message list returned for
        // the current time, and the config's view-path text when it is enabled with value 1 and
        // non-empty.
        AdItemBean topAdData = null;
        List<AdItemBean> topList = GlobalDataManager.getInstance().getAdItems();
        if (null != topList && topList.size() > 0) {
            Log.d(TAG, "refreshMsg: adArray is " + topList.size());
            topAdData = topList.get(0);
        }
        IActivitiesBean actionData = null;
        List<? extends IActivitiesBean> actionList = ProviderFactory.getOrangeActivitiesManagerProvider().getActionData();
        if (actionList != null && actionList.size() > 0) {
            Log.d(TAG, "refreshMsg: actionList " + actionList.size());
            actionData = actionList.get(0);
            //日志相关
            if(!actionData.isHasReportShow()){
                actionData.setHasReportShow(true);
                ReportUtil.reportActionShow("2",actionData.getId());
            }
            //日志相关
        }
        MessageItemData msgData = null;
        List<MessageItemData> messageList = MessageDao.getInstance().getMessagesAfter(System.currentTimeMillis());
        if (messageList != null && messageList.size() > 0) {
            msgData = messageList.get(messageList.size() - 1);
            Log.d(TAG, "refreshMsg: msgData " + messageList.size());
        }
        OrangeConfig.DetailData viewPathData = null;
        OrangeConfig orangeConfig = GlobalDataManager.getInstance().getOrangeConfig();
        if(orangeConfig != null && orangeConfig.getData() != null) {
            Log.d(TAG, "refreshMsg: orangeConfig");
            // Config gives the interval in seconds, e.g. 30 becomes 30000 ms. Without config data
            // the previous value stays, and a zero, negative or initial -1 value falls back to 5 *
            // 60 * 1000 = 300000 ms below.
            sDelayMs = orangeConfig.getData().getFloat_msg_time() * 1000;
            OrangeConfig.DetailData detailData = orangeConfig.getData();
            if (detailData.getView_path_enable() == 1 && !TextUtils.isEmpty(detailData.getView_path_text())) {
                viewPathData = detailData;
            }
        }
        if(sDelayMs <= 0){
            sDelayMs = 5 * 60 * 1000;
        }
        Log.d(TAG, "refreshMsg: MSG_DELAY_TIME" + sDelayMs);

        // The map is rebuilt from scratch, so a kind missing in this refresh drops out of the
        // rotation.
        messageMap.clear();
        if(topAdData != null){
            messageMap.put(MessageType.AD, topAdData);
        }
        if(actionData != null){
            messageMap.put(MessageType.ACTIVITY, actionData);
        }
        if(msgData != null){
            messageMap.put(MessageType.MSG, msgData);
        }
        if(viewPathData != null){
            messageMap.put(MessageType.VIEWPATH, viewPathData);
        }
        ViewSwitcher switcher = switcherRef.get();
        if(switcher != null) {
            // Posting defers the show to the UI thread, after the constructor has finished and the
            // factory exists. The rotation restarts from AD and the timer resets.
            switcher.post(new Runnable() {
                @Override
                public void run() {
                    Object[] data = findNextMessage(MessageType.VIEWPATH);
                    if(data!= null){
                        showMessage((MessageType) data[0], data[1]);
                    }else {
                        Log.d(TAG, "initSwitcher: data == null");
                    }
                }
            });
        }
    }

    /**
     * Returns {kind, item} for the first present kind after type in the order AD, ACTIVITY, MSG,
     * VIEWPATH and back, or null for an empty map. A missing kind is skipped by recursing with it
     * as the new start. Because the map holds only these four kinds, a non-empty map ends the
     * search within four calls. With only MSG and VIEWPATH present, a search from VIEWPATH passes
     * AD and ACTIVITY and returns MSG; with one kind present, it returns that kind again.
     */
    private Object[] findNextMessage(MessageType type){
        Log.d(TAG, "cycleData: type is " + type.value());
        Object[] data = null;
        if(messageMap != null && messageMap.size() != 0){
            data = new Object[2];
            if(type == MessageType.AD) {
                if (messageMap.containsKey(MessageType.ACTIVITY)) {
                    ActionResultBean.ActionResultData actionResultData = (ActionResultBean.ActionResultData) messageMap.get(MessageType.ACTIVITY);
                    data[0] = MessageType.ACTIVITY;
                    data[1] = actionResultData;
                }else {
                    data = findNextMessage(MessageType.ACTIVITY);
                }
            }else if(type == MessageType.ACTIVITY){
                if(messageMap.containsKey(MessageType.MSG))
                {
                    MessageItemData messageItemData = (MessageItemData) messageMap.get(MessageType.MSG);
                    data[0] = MessageType.MSG;
                    data[1] = messageItemData;
                }else {
                    data = findNextMessage(MessageType.MSG);
                }
            }else if(type == MessageType.MSG) {
                if(messageMap.containsKey(MessageType.VIEWPATH))
                {
                    OrangeConfig.DetailData detailData = (OrangeConfig.DetailData)messageMap.get(MessageType.VIEWPATH);
                    data[0] = MessageType.VIEWPATH;
                    data[1] = detailData;
                }else{
                    data = findNextMessage(MessageType.VIEWPATH);
                }
            }else{
                if(messageMap.containsKey(MessageType.AD)) {
                    AdItemBean itemBean = (AdItemBean) messageMap.get(MessageType.AD);
                    data[0] = MessageType.AD;
                    data[1] = itemBean;
                }else{
                    data = findNextMessage(MessageType.AD);
                }
            }
        }
        return data;
    }

    /**
     * 轮播消息的ViewHolder
     */
    private static class MessageViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private MessageType messageType;
        private Object messageData;
        private FocusImageView imageView;
        private TextView textView;
        private ImageView iconView;
        private LinearLayout textLayout;

        /**
         * Both the image and the text area take clicks, while only the image reports focus
         * changes.
         */
        public MessageViewHolder(View view){
            imageView = (FocusImageView) view.findViewById(R.id.img_show);
            imageView.setOnClickListener(this);
            textLayout = (LinearLayout) view.findViewById(R.id.txt_message_layout);
            textLayout.setOnClickListener(this);
            iconView = (ImageView) view.findViewById(R.id.txt_message_icon);
            textView = (TextView) view.findViewById(R.id.message_txt);
            imageView.setOnFocusChangeListener(this);
        }

        /**
         * Text kinds (MSG, VIEWPATH) show the icon and text and hide the image; image kinds (AD,
         * ACTIVITY) do the reverse. Every branch sets visibility because one view is reused for
         * any kind.
         */
        public void bindData(MessageType type, Object data){
            Log.d(TAG, "bindData: type is " + type.value());
            this.messageType = type;
            this.messageData = data;
            if(MessageType.MSG == type){
                MessageItemData itemData = (MessageItemData) data;
                imageView.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.message_icon_selector);
                textView.setVisibility(View.VISIBLE);
                // The message text is inserted into a string-resource format.
                String content = String.format(GlobalApplication.getApplication().getResources().getString(R.string.top_container_item_message_text), itemData.getMessage());
                textView.setText(content);

            }else if(MessageType.VIEWPATH == type){
                OrangeConfig.DetailData detailData = (OrangeConfig.DetailData)data;
                imageView.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ratings_selector);
                textView.setVisibility(View.VISIBLE);
                textView.setText(detailData.getView_path_text());

            }else if(MessageType.AD == type){
                AdItemBean itemBean = (AdItemBean)data;
                imageView.setVisibility(View.VISIBLE);
                // Gif ads go through the gif loader, other ads through the plain image loader.
                if (itemBean.isGifAd()) {
                    ImageLoader.loadGifDefault(imageView.getContext(), imageView, itemBean.getMaterial());
                } else {
                    ImageLoader.loadImage(imageView.getContext(), imageView, itemBean.getMaterial(), false, false, true);
                }
                textLayout.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);

            }else if(MessageType.ACTIVITY == type) {
                ActionResultBean.ActionResultData actionResultData = (ActionResultBean.ActionResultData) data;
                imageView.setVisibility(View.VISIBLE);
                if ("gif".equals(actionResultData.getImgType())) {
                    ImageLoader.loadScaledImage(imageView, actionResultData.getActivityImg(), true, false ,GlobalApplication.getDimensionPixelSize(R.dimen.dimen_556px), 0,true);
                } else {
                    ImageLoader.loadScaledImage(imageView, actionResultData.getActivityImg(), true, false ,GlobalApplication.getDimensionPixelSize(R.dimen.dimen_556px), 0,false);
                }
                // For an h5 activity, the page URL is read from the p1 field of the JSON action
                // parameters and preloaded into the shared web view before any click.
                if ("h5".equals(actionResultData.getActionType())) {
                    String h5Url = JSON.parseObject(((ActionResultBean.ActionResultData) data).getActionParams()).getString("p1");
                    PreloadWebView.getInstance().preloadUrl(h5Url);
                }

                textLayout.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            // The focus frame drawable is set only when CustomizeConfig.isCustomized() is false.
            if(!CustomizeConfig.isCustomized()){
                imageView.setFocusDrawable(imageView.getContext().getResources().getDrawable(R.drawable.tv_fun_action_selector));
            }
        }

        @Override
        public void onClick(View view) {
            onMessageClick(view, messageType, messageData);
        }

        public MessageType getMessageType() {
            return messageType;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.img_show){
                Log.e(TAG,"==顶部活动框焦点变化=="+hasFocus);
            }
        }
    }

    /**
     * Returns on null data before any report; otherwise it sets the report source first and then
     * acts by kind.
     */
    private static void onMessageClick(View view, MessageType type, Object data){
        Log.d(TAG, "doOnClick: type " + (type == null ? null : type.value()));
        if(data == null){
            return;
        }
        ReportSession.getInstance().setSourceId(ReportSession.codeN);
        if(MessageType.AD == type){
            AdItemBean itemBean = (AdItemBean)data;
            // An ad click acts only when UrlBean.isLandAdverts accepts the ad's material type and
            // link; it then reports and posts an AdH5ClickEvent with the ad id for a subscriber to
            // handle.
            if(UrlBean.isLandAdverts(itemBean.getFs_material_type(),itemBean.getLink())){
                Log.d(TAG, "==顶部广告如果配置有落地页，现在跳转");
                ReportUtil.reportByType("69");
                EventBus.getDefault().post(new AdH5ClickEvent(itemBean.getAdId(), "ftv_orange_inlet"));
            }
        }else if(MessageType.ACTIVITY == type){
            ActionResultBean.ActionResultData data1 = (ActionResultBean.ActionResultData)data;
            // The activity goes through the activities presenter's isValid call, and the click is
            // then reported with the activity id.
            PresenterFactory.getActivitiesUtilsPresenter().isValid(data1);
            //日志相关
            ReportUtil.reportClickTyped("11",((IActivitiesBean) data).getId());
            //日志相关
        }else if(MessageType.MSG == type){
            ReportUtil.reportByType("68");
            Intent intent = new Intent(GlobalApplication.getApplication(), MessageCenterActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.getApplication().startActivity(intent);

        }else if(MessageType.VIEWPATH == type){

            ReportUtil.reportByType("67");
            OrangeConfig.DetailData itemBean = (OrangeConfig.DetailData)data;
            // The view-path dialog opens only when an image is configured, using the clicked
            // view's context.
            if(!TextUtils.isEmpty(itemBean.getView_path_image())) {
                ViewPathImageDialog dialog = new ViewPathImageDialog(view.getContext(), itemBean.getView_path_image());
                dialog.show();
            }else{
                Log.d(TAG, "doOnClick: nothing to do ");
            }

        }else{
            Log.d(TAG, "doOnClick:  nothing to do");
        }
    }
}
