/*
 * Runs a D-pad driven planting screen: a tree scene with collectable energy groups, pests,
 * watering and manure tools, a box, a pet and a friend menu. Data lives in the GrowthManager's
 * planting manager. The screen sends requests through that manager and reacts to EventBus events
 * on the main thread, which redraw views and start animation chains. onCreate registers for events
 * and starts resource loading; a main-page event marked for the main page dismisses the loading
 * bar and runs updateView, while other refreshes redraw the scene without moving focus. While the
 * animating flag is set, dispatchKeyEvent swallows every key, so each animation chain must clear
 * it at its end.
 */
package tv.fun.orange.growth.planting;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.common.anim.FrameAnimation;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.BoxInfo;
import tv.fun.orange.growth.dialog.AddEnergyDialog;
import tv.fun.orange.growth.dialog.CollectEnergyDialog;
import tv.fun.orange.growth.dialog.DialogHelper;
import tv.fun.orange.growth.dialog.SelectTreeDialog;
import tv.fun.orange.growth.dialog.SettingDialog;
import tv.fun.orange.growth.event.EventCollectEnergy;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventFriendFollow;
import tv.fun.orange.growth.event.EventGetManureInfo;
import tv.fun.orange.growth.event.EventGetMessages;
import tv.fun.orange.growth.event.EventGetPlantMainPage;
import tv.fun.orange.growth.event.EventGetWateringInfo;
import tv.fun.orange.growth.event.EventLoadDogRes;
import tv.fun.orange.growth.event.EventLoadThemeRes;
import tv.fun.orange.growth.event.EventManureDone;
import tv.fun.orange.growth.event.EventPickFruit;
import tv.fun.orange.growth.event.EventReadAllMessages;
import tv.fun.orange.growth.event.EventReplanting;
import tv.fun.orange.growth.event.EventUpdatePlantMainPage;
import tv.fun.orange.growth.event.EventWateringDone;
import tv.fun.orange.growth.planting.guide.PlantGuidePage;
import tv.fun.orange.growth.planting.guide.shape.GuideShape;
import tv.fun.orange.growth.planting.marquee.PrizeMarqueeLayout;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.requests.response.ResManureInfo;
import tv.fun.orange.growth.requests.response.ResMessagePop;
import tv.fun.orange.growth.requests.response.ResWateringInfo;
import tv.fun.orange.growth.resource.PlantResourceManager;
import tv.fun.orange.growth.resource.ResourceUtils;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * 种植主界面
 *
 */
@Route(path = "/growth/planting")
public class PlantingActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = "PlantingActivity";

    private RelativeLayout bgLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout collectBtnLayout;
    private Button collectBtn;
    private TextView collectNameTxt;
    private TextView collectEnergyTxt;
    private Button continueBtn;
    private RelativeLayout treeLayout;
    private ImageView treeImg;
    private ImageView dogImg;
    private ImageView collectHandImg;
    private FrameLayout toolLayout;
    // 浇水
    private RelativeLayout wateringLayout;
    private Button wateringBtn;
    private TextView wateringNumTxt;
    // 施肥
    private RelativeLayout manureLayout;
    private Button manureBtn;
    private TextView manureNumTxt;
    // 除虫
    private RelativeLayout pickPestLayout;
    private Button pickPestBtn;
    private LinearLayout topLayout;
    // 用户信息
    private ImageView userImg;
    private TextView userEnergyTxt;
    private ProgressBar energyBar;
    private FocusTextView userNameTxt;
    private StrokeTextView userNeedEnergyTxt;
    // 果币
    private TextView orangeBeanCountTxt;
    private TextView hearCountTxt, hearTitleTxt;
    private PrizeMarqueeLayout prizeMarquee;
    private RelativeLayout topRightLayout;
    // 设置
    private ImageBtnView settingBtn;
    // 消息
    private ImageBtnView messageBtn;
    private LinearLayout newMessageTipLayout;
    private RelativeLayout boxRootLayout;
    private RelativeLayout boxLayout;
    private ImageView boxImg;
    private ImageView boxBg;
    private RelativeLayout boxAnimLayout;
    private LinearLayout boxTopTipLayout;
    private TextView boxNameTxt;
    private TextView boxTipTxt;
    // 引导
    private PlantGuidePage guidePage;
    // 打招呼
    private HelloLayout helloLayout;
    // 上次获取焦点的View
    private View lastFocusView;
    // 互动
    private PlantMenu friendMenu;
    /**
     * Whether the friend menu held focus at the last onPause; onResume hands focus back to the
     * menu only when this is true.
     */
    private boolean menuFocusedOnPause;
    private RelativeLayout dogManageLayout;
    private Button dogManageIcon;
    private ImageView dogAnimView;
    /**
     * Pet frame animation shown in dogAnimView; playDogAnim stops and replaces any previous one,
     * and onDestroy stops it.
     */
    private FrameAnimation petFrameAnim;
    private LottieAnimationView lottieView;
    /**
     * Current focus scale animation on the box image, kept so the next focus change can cancel it
     * before starting the opposite scale.
     */
    private ScaleAnimation boxScaleAnim;

    // 其它变量
    private FrameAnimView treeFrameAnim = null;
    /**
     * Box-opening overlay from playBoxAnim; it is removed from bgLayout and nulled when its frame
     * animation ends.
     */
    private FrameAnimView boxFrameAnim = null;
    /**
     * Pest views in the order they were added to treeLayout; the pest end listener removes them in
     * that order, using pestAnimDoneCount as the index.
     */
    private List<PestView> pestViews = new ArrayList<>();
    /**
     * Drives the hint animation around the collect button. It starts on focus gain and stops on
     * focus loss, during the guide and when fruit is ready to pick; onDestroy releases it.
     */
    private LayoutAnimHelper collectHintAnimator = null;
    private final String emptyText = "";
    /**
     * Energy groups on the tree, indexed by layout slot; addEnergyView inserts at the slot index,
     * and addEnergy adds no new group once six exist.
     */
    private List<EnergyView> energyViews = new ArrayList<>();
    /**
     * Counts finished fly-out animations in playCollectAnim; it is reset at each start and
     * compared with the group count so the wrap-up runs once.
     */
    private int energyAnimDoneCount = 0;
    /**
     * Counts finished pest animations; updatePestViews resets it, and it serves both as the index
     * of the next pest to remove and to detect the last one.
     */
    private int pestAnimDoneCount = 0;
    /**
     * True while a collect, pest, watering, manure or box animation chain runs. dispatchKeyEvent
     * drops every key event meanwhile, so each chain must set this back to false or input stays
     * blocked.
     */
    private boolean animating = false;
    /**
     * The pointing-hand hint next to the collect button shows until the first collect click or the
     * first time that button loses focus. After that it does not return for this activity
     * instance.
     */
    private boolean handHintVisible = true;
    /**
     * Whether pet resources are usable; it gates the pet views, the pet tool and the focus wiring
     * in updateToolViews. After checkDogResReady, only onLoadDogResFinish changes it, and only
     * from false to true.
     */
    private boolean dogResReady = false;

    /**
     * The growth manager is initialised if needed and resources are preloaded before views are
     * bound. dogResReady is computed before bindViews so that the tool updates which follow see
     * it. The registration check guards against registering twice, which EventBus rejects with an
     * exception.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planting);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        if (!GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().init(false);
        }
        PlantResourceManager.getInstance().preloadResources();
        PlantResourceManager.getInstance().loadFallbackResources();
        checkDogResReady();
        bindViews();
        ClickReportInfo.getInstance().setFloor(getResources().getString(R.string.growth_orange_eden));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Marks pet resources ready when the resource manager reports them ready or, failing that,
     * when its resource path is non-empty and exists on disk. Otherwise the flag stays false until
     * an EventLoadDogRes reports a finished download.
     */
    private void checkDogResReady() {
        dogResReady = false;
        if (PlantResourceManager.getInstance().isResourceReady()) {
            dogResReady = true;
        } else {
            String resPath = PlantResourceManager.getInstance().getResourcePath();
            if (!TextUtils.isEmpty(resPath) && new File(resPath).exists()) {
                dogResReady = true;
            }
        }
    }

    /**
     * Looks up every view and sets the static labels, images and dots of the setting and message
     * buttons. It wires the friend menu and guide callbacks and routes clicks and focus changes of
     * the interactive views to this activity. It ends by showing the loading bar and starting
     * resource loading, so every field is bound by then.
     */
    private void bindViews() {
        bgLayout = (RelativeLayout) findViewById(R.id.planting_bg);
        contentLayout = (RelativeLayout) findViewById(R.id.planting_content_layout);
        collectBtnLayout = (RelativeLayout) findViewById(R.id.planting_collect_btn_layout);
        collectBtn = (Button) findViewById(R.id.planting_collect_btn);
        collectNameTxt = (TextView) findViewById(R.id.planting_collect_name);
        collectEnergyTxt = (TextView) findViewById(R.id.planting_collect_energy_txt);
        continueBtn = (Button) findViewById(R.id.planting_continue_btn);
        treeLayout = (RelativeLayout) findViewById(R.id.planting_tree_layout);
        treeImg = (ImageView) findViewById(R.id.planting_tree);
        dogImg = (ImageView) findViewById(R.id.dog_img);
        collectHandImg = (ImageView) findViewById(R.id.planting_collect_hand);
        collectHintAnimator = new LayoutAnimHelper(collectBtnLayout);
        toolLayout = (FrameLayout) findViewById(R.id.planting_tool_layout);
        wateringLayout = (RelativeLayout) findViewById(R.id.planting_watering_layout);
        wateringBtn = (Button) findViewById(R.id.planting_watering);
        wateringNumTxt = (TextView) findViewById(R.id.planting_watering_num);
        manureLayout = (RelativeLayout) findViewById(R.id.planting_manure_layout);
        manureBtn = (Button) findViewById(R.id.planting_manure);
        manureNumTxt = (TextView) findViewById(R.id.planting_manure_num);
        pickPestLayout = (RelativeLayout) findViewById(R.id.planting_pick_pest_layout);
        pickPestBtn = (Button) findViewById(R.id.planting_pick_pest);
        topLayout = (LinearLayout) findViewById(R.id.planting_top_layout);
        userImg = (ImageView) findViewById(R.id.planting_user_img);
        userNameTxt = (FocusTextView) findViewById(R.id.planting_user_name);
        userEnergyTxt = (TextView) findViewById(R.id.planting_user_energy_txt);
        energyBar = (ProgressBar) findViewById(R.id.planting_energy_bar);
        userNeedEnergyTxt = (StrokeTextView) findViewById(R.id.planting_user_need_energy);
        orangeBeanCountTxt = (TextView) findViewById(R.id.planting_orange_bean_count);
        hearCountTxt = (TextView) findViewById(R.id.planting_hear_count_txt);
        hearTitleTxt = (TextView) findViewById(R.id.planting_hear_title_txt);
        prizeMarquee = (PrizeMarqueeLayout) findViewById(R.id.planting_marquee_layout);
        topRightLayout = (RelativeLayout) findViewById(R.id.planting_top_right_layout);
        settingBtn = (ImageBtnView) findViewById(R.id.planting_setting_layout);
        settingBtn.setButtonName(getString(R.string.plant_setting_title));
        settingBtn.setButtonImages(R.drawable.icon_plant_setting, R.drawable.icon_plant_setting_focus);
        settingBtn.showPoint(false);
        messageBtn = (ImageBtnView) findViewById(R.id.planting_message_layout);
        messageBtn.setButtonName(getString(R.string.growth_plant_msg_btn_name));
        messageBtn.setButtonImages(R.drawable.icon_plant_message_normal, R.drawable.icon_plant_message_select);
        messageBtn.showPoint(false);
        newMessageTipLayout = (LinearLayout) findViewById(R.id.plant_new_message_tip_layout);
        boxRootLayout = (RelativeLayout) findViewById(R.id.planting_box_root_layout);
        dogManageLayout = (RelativeLayout) findViewById(R.id.dog_manage_layout);
        dogManageIcon = (Button) findViewById(R.id.dog_manage_icon);
        dogAnimView = (ImageView) findViewById(R.id.dog_anim_view);
        boxLayout = (RelativeLayout) findViewById(R.id.planting_box_layout);
        boxImg = (ImageView) findViewById(R.id.planting_box_img);
        boxBg = (ImageView) findViewById(R.id.planting_box_bg);
        boxTopTipLayout = (LinearLayout) findViewById(R.id.planting_box_top_tip_layout);
        boxNameTxt = (TextView) findViewById(R.id.planting_box_name);
        boxTipTxt = (TextView) findViewById(R.id.planting_box_tip);
        boxTipTxt.setVisibility(View.GONE);
        boxAnimLayout = (RelativeLayout) findViewById(R.id.planting_box_anim);
        friendMenu = (PlantMenu) findViewById(R.id.planting_friend_menu_layout);
        // Border callbacks let the menu hand focus back to the scene. Up goes to the settings
        // button; down and left both go to the collect or continue button through
        // updateCollectViews with focus requested.
        friendMenu.setOnMenuListener(new PlantMenu.OnMenuListener() {
            @Override
            public void onBorderUp() {
                Log.d("plantActivity", "setting btn is focusable=" + settingBtn.isFocusable());
                if (settingBtn != null) {
					settingBtn.requestFocus();
				}
            }

            @Override
            public void onBorderDown() {
                onBorderLeft();
            }

            @Override
            public void onBorderLeft() {
                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                if (treeInfo != null) {
                    updateCollectViews(treeInfo, true);
                }
            }
        });
        guidePage = (PlantGuidePage) findViewById(R.id.planting_guide_page);
        // When the guide closes, focus returns to the view focused before it. Unless the tree's
        // level is reached, the pest tool, which showGuideLayout forced visible, is set back to
        // match the real pest state. A step guide (type 1) then tries the stranger greeting, which
        // updateView skipped while the guide was showing.
        guidePage.setOnGuidePageListener(new PlantGuidePage.OnGuidePageListener() {
            @Override
            public void onHide() {
                if (lastFocusView != null) {
					lastFocusView.requestFocus();
				}
                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                String treeId = (treeInfo != null ? treeInfo.getTreeId() : "");
                if (!GrowthManager.getInstance().getPlantingManager().isLevelReached(treeId)) {
                    if (GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().hasPest()) {
                        pickPestLayout.setVisibility(View.VISIBLE);
                    } else {
                        pickPestLayout.setVisibility(View.GONE);
                    }
                }
                updateToolViews();
                if (guidePage.getGuideType() == 1) {
                    showStrangerHello();
                }
                updateBox(treeInfo);
            }
        });
        helloLayout = (HelloLayout) findViewById(R.id.planting_hello_layout);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        // The energy number uses a condensed font bundled in assets. The bar's max is 100, so
        // setProgress receives upgrade progress on a 0–100 scale.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DINCond-Bold.ttf");
        userEnergyTxt.setTypeface(typeface);
        energyBar.setMax(100);
        collectBtn.setOnClickListener(this);
        manureBtn.setOnClickListener(this);
        wateringBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        pickPestBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        boxLayout.setOnClickListener(this);
        dogManageLayout.setOnClickListener(this);
        dogManageIcon.setOnClickListener(this);
        collectBtn.setOnFocusChangeListener(this);
        manureBtn.setOnFocusChangeListener(this);
        wateringBtn.setOnFocusChangeListener(this);
        continueBtn.setOnFocusChangeListener(this);
        pickPestBtn.setOnFocusChangeListener(this);
        settingBtn.setOnFocusChangeListener(this);
        messageBtn.setOnFocusChangeListener(this);
        boxLayout.setOnFocusChangeListener(this);
        dogManageLayout.setOnFocusChangeListener(this);
        // The loading bar stays up until onGetPlantMainPage dismisses it for a main-page event.
        LoadingBar.getInstance().show(this);
        PlantResourceManager.getInstance().loadResources(true);
    }

    // 背景
    private void updateBackground(String treeId) {
        // Uses the high-density background bitmap on high-density screens; a null bitmap leaves
        // the current background in place. setBackground exists from API 16, so older devices use
        // the deprecated setBackgroundDrawable.
        if (bgLayout != null) {
            Bitmap bitmap;
            if (GrowthUtils.isHighDensity()) {
                bitmap = ResourceUtils.loadBackgroundBitmapHd(treeId);
            } else {
                bitmap = ResourceUtils.loadBackgroundBitmap(treeId);
            }
            if (bitmap != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bgLayout.setBackground(ResourceUtils.toBackgroundDrawable(bitmap));
                } else {
                    bgLayout.setBackgroundDrawable(ResourceUtils.toBackgroundDrawable(bitmap));
                }
            }
        }
    }

    /**
     * Full redraw after the main page loads. It fades the top bars and lower panels, then rebuilds
     * every part of the scene with focus placed on the collect or continue button. Until the guide
     * preference is set, the first-run guide is tried after 50 ms, falling back to the stranger
     * greeting when no guide appears; once it is set, the greeting is tried after 100 ms. Without
     * tree info nothing happens.
     */
    private void updateView() {
        Log.d(TAG, "updateView");
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            PlantAnimFactory.fadeIn(topLayout, 1000, 0);
            PlantAnimFactory.fadeIn(topRightLayout, 1000, 0);
            PlantAnimFactory.fadeOut(toolLayout, 1000, 0);
            PlantAnimFactory.fadeOut(boxRootLayout, 1000, 0);
            PlantAnimFactory.fadeOut(dogManageLayout, 1000, 0);
            updateBackground(treeInfo.getTreeId());
            updateTree(treeInfo);
            updateEnergyGroups(treeInfo);
            updateCollectViews(treeInfo, true);
            updatePestViews(treeInfo);
            updateUserViews(treeInfo);
            updateToolViews();
            updateBox(treeInfo);
            updateDogViews(treeInfo);
            contentLayout.setVisibility(View.VISIBLE);
            toolLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            topRightLayout.setVisibility(View.VISIBLE);
            boxRootLayout.setVisibility(View.VISIBLE);
            if (!PrefsHelper.getInstance().getBoolean("key_plant_guide_page_show", false)) {
                guidePage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean guideShow =  showGuideIfNeeded(1);
                        if (!guideShow) {
                            showStrangerHello();
                        }
                    }
                }, 50);
            } else {
                helloLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStrangerHello();
                    }
                }, 100);
            }
        }
    }

    /**
     * Asks the tip controller whether a greeting may appear and, if so, fetches popup messages.
     * The first message is shown only when the list is non-empty and no greeting is already
     * visible; triggerStrangerHello then records the display with the controller.
     */
    private void showStrangerHello() {
        boolean canShow = GrowthManager.getInstance().getTipController().canShowStrangerHello();
        Log.d(TAG, "loadSayHelloMsg canShow=" + canShow);
        if (canShow) {
            GrowthApi.getMessagePopup(new ComCallbackAdapter() {
                @Override
                protected void onSuccess(Object t) {
                    showMessagePopup((ResMessagePop)t);
                }

                protected void showMessagePopup(ResMessagePop resMessagePop) {
                    if (resMessagePop.getData() != null && helloLayout != null && !helloLayout.isShow()) {
                        if (resMessagePop.getData() != null && resMessagePop.getData().size() > 0) {
                            helloLayout.setHelloMsg(resMessagePop.getData().get(0));
                            helloLayout.show();
                            GrowthManager.getInstance().getTipController().triggerStrangerHello();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds three highlight shapes from pixel dimensions: a circle on the collect button, a
     * rounded rectangle over the left tool column and one over the box on the right. Type 2 hands
     * all three to the guide at once. Type 1 hands them over as three successive steps: collect,
     * then tools, then box.
     */
    private void showGuide(int guideType) {
        GuideShape collectShape = null;
        int marginOuter = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_190px);
        int[] collectLocation = new int[2];
        // The circle's centre is the button's on-screen top-left corner plus the 190px dimension
        // on both axes, with a radius of 95px. The result therefore depends on where the button is
        // laid out when this runs.
        collectBtn.getLocationOnScreen(collectLocation);
        float collectShapeX = collectLocation[0] + marginOuter;
        float collectShapeY = collectLocation[1] + marginOuter;
        float collectRadius = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_95px);
        collectShape = new GuideShape(collectShapeX, collectShapeY, collectRadius);
        GuideShape toolShape = null;
        int toolLeft = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_45px);
        // Tool rectangle: left edge at 45px, top at 120px plus 44px, 138px wide, bottom edge 60px
        // above the bottom of the screen, corner radius 5px.
        int toolTop = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_120px) + GlobalApplication.getDimensionPixelSize(R.dimen.dimen_44px);
        int toolRight = toolLeft + GlobalApplication.getDimensionPixelSize(R.dimen.dimen_138px);
        int toolBottom = GlobalApplication.screenHeight - GlobalApplication.getDimensionPixelSize(R.dimen.dimen_60px);
        int toolRadius = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_5px);
        toolShape = new GuideShape(toolLeft, toolTop, toolRight, toolBottom, toolRadius);
        GuideShape boxShape = null;
        // Box rectangle: 410px wide and 125px tall, ending 20px from the right edge of the screen.
        // Its top is at 714px plus 35px for type 1 and at 512px otherwise.
        int boxRight = GlobalApplication.screenWidth - GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px);
        int boxLeft = boxRight - GlobalApplication.getDimensionPixelSize(R.dimen.dimen_410px);
        int boxTop = 0;
        if (guideType == 1) {
            boxTop = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_714px) + GlobalApplication.getDimensionPixelSize(R.dimen.dimen_35px);
        } else {
            boxTop = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_512px);
        }
        int boxBottom = boxTop +  GlobalApplication.getDimensionPixelSize(R.dimen.dimen_125px);
        int boxRadius = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_5px);
        boxShape = new GuideShape(boxLeft, boxTop, boxRight, boxBottom, boxRadius);
        if (2 == guideType) {
            List<GuideShape> guides = new ArrayList<>();
            guides.add(collectShape);
            guides.add(toolShape);
            guides.add(boxShape);
            guidePage.setAllGuideShapes(guides);
        } else if (1 == guideType) {
            List<GuideShape> level1Guides = new ArrayList<>();
            level1Guides.add(collectShape);
            List<GuideShape> level2Guides = new ArrayList<>();
            level2Guides.add(toolShape);
            List<GuideShape> level3Guides = new ArrayList<>();
            level3Guides.add(boxShape);
            guidePage.setStepGuideShapes(level1Guides, level2Guides, level3Guides);
        }
    }
    /**
     * Chooses the box label from the box's vv and the manager's getPlayVv(). A vv of zero or less
     * shows the bonus label and stores 0 under the play-count key. Otherwise the open label
     * appears once the play count reaches vv: with vv 3, a count of 2 keeps the bonus label and a
     * count of 3 switches to the open label. Without box info the bonus label and the default icon
     * are used.
     */
    private void updateBox(TreeInfo treeInfo) {
        if (treeInfo != null && treeInfo.getBoxInfo() != null) {
            BoxInfo boxInfo = treeInfo.getBoxInfo();
            if (boxInfo.getVv() <= 0) {
                boxNameTxt.setText(R.string.growth_plant_open_box_bonus);
                PrefsHelper.getInstance().putInt("key_video_play_count", 0);
            } else {
                if (GrowthManager.getInstance().getPlantingManager().getPlayVv() >= boxInfo.getVv()) {
                    boxNameTxt.setText(R.string.growth_plant_open_box);
                } else {
                    boxNameTxt.setText(R.string.growth_plant_open_box_bonus);
                }
            }
            boxImg.setImageResource(R.drawable.icon_plant_box);
            if (TextUtils.isEmpty(boxInfo.getIcon())) {
            }
        } else if (treeInfo != null && treeInfo.getBoxInfo() == null) {
            boxNameTxt.setText(R.string.growth_plant_open_box_bonus);
            boxImg.setImageResource(R.drawable.icon_plant_box);
        }
    }

    /**
     * Sets up the central action button by tree state. At the top level and not yet rewarded, the
     * collect button reads "pick fruit" with its hint visible but not animated. At the top level
     * and rewarded, only the continue button shows and the hint layout is hidden. Below the top
     * level, the collect label and the energy text appear. Focus moves only when needFocusOnView
     * is true, so background refreshes can update text without taking focus.
     */
    private void updateCollectViews(TreeInfo treeInfo, boolean needFocusOnView) {
        Log.d(TAG, "updateCollectViews");
        if (treeInfo != null) {
            // Both secondary views start hidden, so each branch below reveals only what it needs.
            collectEnergyTxt.setVisibility(View.GONE);
            continueBtn.setVisibility(View.GONE);
            if (GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
                if (treeInfo != null) {
                    if (treeInfo.getIsRewarded() == 0) {
                        collectHintAnimator.setAnimVisibility(View.VISIBLE);
                        collectHintAnimator.stopAnim();
                        if (needFocusOnView) {
                            collectBtn.requestFocus();
                            if (handHintVisible) collectHandImg.setVisibility(View.VISIBLE);
                        }
                        collectNameTxt.setText(R.string.growth_plant_pick_fruit);
                    } else {
                        continueBtn.setVisibility(View.VISIBLE);
                        if (needFocusOnView) {
                            continueBtn.requestFocus();
                        }
                        collectHintAnimator.setAnimVisibility(View.GONE);
                    }
                }
            } else {
                collectHintAnimator.setAnimVisibility(View.VISIBLE);
                int energy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies();
                collectEnergyTxt.setVisibility(View.VISIBLE);
                if (needFocusOnView) {
                    collectBtn.requestFocus();
                    if (handHintVisible) collectHandImg.setVisibility(View.VISIBLE);
                }
                collectNameTxt.setText(R.string.growth_plant_collect_energy);
                collectEnergyTxt.setText(String.format(Locale.getDefault(), emptyText, energy, 240));
            }
        }
    }

    /**
     * Sets the pet manager's bottom margin to the 540px dimension while the pest tool is shown and
     * to 360px otherwise, so the pet entry's position in the tool column follows whether the pest
     * button is present.
     */
    private void setToolMargins(boolean hasPest) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dogManageLayout.getLayoutParams();
        if (hasPest) {
            params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_540px));
        } else {
            params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_360px));

        }
        dogManageLayout.setLayoutParams(params);
    }
    /**
     * Refreshes tool visibility, remaining-use labels and up-focus links. The pest and pet tools
     * start hidden. With pests, the watering button's up neighbour is the pest button; with pets
     * but no pests, it is the pet icon. rightView1, when set, gets the box as its up neighbour:
     * the pest layout when pets are ready, the pest button when only pests show, and the watering
     * button when neither shows.
     */
    private void updateToolViews() {
        Log.d(TAG, "updateToolViews");
        pickPestLayout.setVisibility(View.GONE);
        dogManageLayout.setVisibility(View.GONE);
        View rightView1 = null;
        if (dogResReady) {
            dogManageLayout.setVisibility(View.VISIBLE);
            rightView1 = pickPestLayout;
        }
        if (GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().hasPest()) {
            pickPestLayout.setVisibility(View.VISIBLE);
            wateringBtn.setNextFocusUpId(R.id.planting_pick_pest);
            if (!dogResReady) {
                rightView1 = pickPestBtn;
            }
            setToolMargins(true);
        } else if (!dogResReady){
            rightView1 = wateringBtn;
            setToolMargins(false);
        } else {
            wateringBtn.setNextFocusUpId(R.id.dog_manage_icon);
            setToolMargins(false);
        }
        // Remaining manure and watering counts come from the planting manager and fill the shared
        // remain-count string. These labels are visible only while their button has focus (see
        // dispatchFocusChange).
        manureNumTxt.setText(String.format(Locale.getDefault(), getString(R.string.growth_plant_remain_num), GrowthManager.getInstance().getPlantingManager().getLeftFertilizeTimes()));
        wateringNumTxt.setText(String.format(Locale.getDefault(), getString(R.string.growth_plant_remain_num), GrowthManager.getInstance().getPlantingManager().getLeftWateringTimes()));
        if (rightView1 != null) {
            rightView1.setNextFocusUpId(R.id.planting_box_layout);
        }
    }

    /**
     * Fills the user header from the tree info and the manager's tree energy. Sex 2 selects the
     * female portrait and any other value the male one; the heart count and title come from the
     * star fields.
     */
    private void updateUserViews(TreeInfo treeInfo) {
        Log.d(TAG, "updateUserViews");
        if (treeInfo != null) {
            int energy = GrowthManager.getInstance().getPlantingManager().getTreeEnergy();
            userImg.setImageResource(R.drawable.icon_plant_portrait_female);
            userEnergyTxt.setText(String.format(Locale.getDefault(), emptyText, energy));
            energyBar.setProgress(treeInfo.getUpgradeProgress());
            userNameTxt.setText(treeInfo.getNickName());
            orangeBeanCountTxt.setText(GrowthUtils.formatNumber(treeInfo.getPoints()));
            // Energy still needed is levelDifferEnergy minus energyToUpgrade, clamped at zero: 500
            // and 320 give 180, while 500 and 520 give 0.
            int needEnergy = Math.max(0, treeInfo.getLevelDifferEnergy() - treeInfo.getEnergyToUpgrade());
            userNeedEnergyTxt.setText(String.format(Locale.getDefault(), emptyText, needEnergy));
            if (2 == treeInfo.getSex()) {
                userImg.setImageResource(R.drawable.icon_plant_portrait_female);
            } else {
                userImg.setImageResource(R.drawable.icon_plant_portrait_male);
            }
            hearCountTxt.setText(GrowthUtils.formatNumber(treeInfo.getStar()));
            hearTitleTxt.setText(treeInfo.getStarTitle());
        }
    }

    /**
     * Resizes the tree image to the size for its tree type before setting the bitmap. When no
     * bitmap loads, the previous image stays but the new size still applies.
     */
    private void updateTree(TreeInfo treeInfo) {
        Log.d(TAG, "updateTree");
        if (treeInfo != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) treeImg.getLayoutParams();
            if (params != null) {
                int[] treeSize = GrowthUtils.getTreeSize(treeInfo.getTreeType());
                params.width = treeSize[0];
                params.height = treeSize[1];
                Bitmap bitmap = ResourceUtils.loadTreeBitmap(treeInfo.getTreeId(), treeInfo.getTreeType());
                if (bitmap != null) {
                    treeImg.setImageBitmap(bitmap);
                }
                treeImg.setLayoutParams(params);
            }
        }
    }

    /**
     * Rebuilds all energy groups from the manager's cumulative total. Old views are cleared first,
     * then splitEnergy divides the total into groups that are added with staggered appear delays.
     * A total of zero or less leaves the tree without groups.
     */
    private void updateEnergyGroups(TreeInfo treeInfo) {
        Log.d(TAG, "updateEnergyGroups");
        clearEnergyViews();
        CumulativeEnergy energy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy();
        if (treeInfo != null && energy != null && energy.getEnergies() > 0) {
            List<Integer> energyGroups = GrowthUtils.splitEnergy(energy.getEnergies());
            for (int i = 0; i < energyGroups.size(); i++) {
                addEnergyView(treeInfo, i, energyGroups.get(i), true);
            }
        }
    }

    // Adds the energy as a new group, merges it into an existing group, or rebuilds all groups
    private void addEnergy(TreeInfo treeInfo, int energy) {
        // Refreshes the collect label without moving focus, since this runs when energy arrives in
        // the background.
        updateCollectViews(treeInfo, false);
        boolean canMerge = false;
        int newEnergy = 0;
        int mergeIndex = 0;
        // A new group is allowed only below six groups and only when the incoming amount alone
        // matches a merge target. Otherwise the first existing group whose sum with the amount
        // matches a target is merged, and if none does, all groups are rebuilt from the manager's
        // total.
        boolean canAddNew = energyViews.size() < 6 && canMergeEnergy(null, energy);
        if (!canAddNew) {
            for (mergeIndex = 0; mergeIndex < energyViews.size(); mergeIndex++) {
                EnergyView energyView = energyViews.get(mergeIndex);
                if (canMergeEnergy(energyView, energy)) {
                    newEnergy = energyView.getEnergy() + energy;
                    canMerge = true;
                    break;
                }
            }
        }
        if (canAddNew) {
            addEnergyView(treeInfo, energyViews.size(), energy, false);
        } else {
            // The merged group is replaced rather than updated: its view is reset and removed,
            // then a new view with the summed energy is inserted at the same index so it keeps its
            // layout slot.
            if (canMerge) {
                EnergyView energyView = energyViews.get(mergeIndex);
                energyView.reset();
                treeLayout.removeView(energyView.getView());
                energyViews.remove(mergeIndex);
                addEnergyView(treeInfo, mergeIndex, newEnergy, false);
            } else {
                updateEnergyGroups(treeInfo);
            }
        }
    }

    /**
     * Creates a group view laid out by slot index and tree type and inserts it at that index in
     * energyViews. With needAnim the appear delay is index × 500 ms, so slot 3 appears after 1500
     * ms; groups added one at a time appear at once.
     */
    private void addEnergyView(TreeInfo treeInfo, int index, int energy, boolean needAnim) {
        EnergyView energyView = new EnergyView(index, energy);
        RelativeLayout.LayoutParams layoutParams = GrowthUtils.energyLayoutParams(index, treeInfo.getTreeType(), energyView);
        energyView.attachTo(this, treeLayout, layoutParams);
        energyView.setStartDelay(needAnim ? index * 500 : 0);
        energyViews.add(index, energyView);
    }

    /**
     * Tests whether the amount, plus the given group's energy when a group is passed, equals five
     * times any entry of GrowthUtils.energyThresholds. For example, a group of 10 and an incoming
     * 5 merge only if 15 is five times some entry. With a null group only the incoming amount is
     * tested.
     */
    private boolean canMergeEnergy(EnergyView energyView, int energy) {
        boolean canMerge = false;
        if (energyView != null) {
            energy += energyView.getEnergy();
        }
        for (int i = 0; i < GrowthUtils.energyThresholds.length; i++) {
            int value = GrowthUtils.energyThresholds[i] * 5;
            if (energy == value) {
                canMerge = true;
                break;
            }
        }
        return canMerge;
    }

    /**
     * Resets and removes every energy view and empties the list. It also stops the watering or
     * manure overlay's animation and drops its reference.
     */
    private void clearEnergyViews() {
        for (EnergyView energyView : energyViews) {
            energyView.reset();
            treeLayout.removeView(energyView.getView());
        }
        energyViews.clear();
        if (treeFrameAnim != null) {
            treeFrameAnim.clearAnimation();
            treeFrameAnim = null;
        }
    }

    /**
     * Replaces all pest views. The count depends on the tree type, and each pest runs a 700 ms
     * frame animation at a slot given by pestLayoutParams. Each animation end removes the pest at
     * index pestAnimDoneCount, so ends are matched to views in list order. After the last end, the
     * list is cleared, the tools are refreshed and key input is unblocked.
     */
    private void updatePestViews(TreeInfo treeInfo) {
        Log.d(TAG, "updatePestViews");
        clearPestViews();
        CumulativeEnergy energy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy();
        if (treeInfo != null && energy != null && energy.hasPest()) {
            int width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_123px);
            int height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_140px);
            final int pestCount = GrowthUtils.getPestCount(treeInfo.getTreeType());
            pestAnimDoneCount = 0;
            for (int i = 0; i < pestCount; i++) {
                PestView pestView = new PestView(this, treeInfo.getTreeId(), 700, 1, new FrameAnimation.OnFrameAnimListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        removePestView(pestViews.get(pestAnimDoneCount));
                        pestAnimDoneCount++;
                        if (pestAnimDoneCount == pestCount) {
                            clearPestViews();
                            updateToolViews();
                            animating = false;
                        }
                    }
                });
                RelativeLayout.LayoutParams layoutParams = GrowthUtils.pestLayoutParams(i, treeInfo.getTreeType(), width, height);
                treeLayout.addView(pestView, layoutParams);
                pestViews.add(pestView);
            }
        }
    }

    private void removePestView(PestView pestView) {
        if (pestView != null) {
            treeLayout.removeView(pestView);
        }
    }

    /**
     * Stops each pest's animation before removing its view, then empties the list. It runs before
     * pests are rebuilt, after the last pest animation and in onDestroy.
     */
    private void clearPestViews() {
        for (PestView pestView : pestViews) {
            pestView.stopAnim();
            treeLayout.removeView(pestView);
        }
        pestViews.clear();
    }

    /**
     * Flies every energy group toward a target chosen by tree type and hides each group as it
     * lands. The last landing clears the groups, refreshes the collect, tool and user views, and
     * toasts the gained energy. A level-up then hands over to playBoxAnim, which clears the
     * animating flag later; otherwise the tree pulses and input is unblocked at once. With no
     * groups nothing runs and the flag is left unchanged.
     */
    private void playCollectAnim(final int energy, final boolean isAddLevel) {
        final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null && energyViews.size() != 0) {
            animating = true;
            int[] endPos = {};
            energyAnimDoneCount = 0;
            // On a level-up the targets use the type one below the current one, never below 1,
            // until playBoxAnim redraws the tree: type 3 becomes 2, and type 1 stays 1.
            int treeType = isAddLevel ? Math.max(1, treeInfo.getTreeType() - 1) : treeInfo.getTreeType();
            for (int i = 0; i < energyViews.size(); i++) {
                final EnergyView energyView = energyViews.get(i);
                energyView.moveTo(GrowthUtils.energyMoveParams(treeType, energyView, endPos), new Anim.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        energyAnimDoneCount++;
                        energyView.getView().setVisibility(View.GONE);
                        // Compares with the list size, which stays constant during the flight
                        // because views are only hidden until clearEnergyViews removes them here.
                        if (energyAnimDoneCount == energyViews.size()) {
                            clearEnergyViews();
                            updateCollectViews(treeInfo, true);
                            updateToolViews();
                            updateUserViews(treeInfo);
                            GlobalApplication.getInstance().showToast(String.format(getString(R.string.growth_plant_add_energy), energy));
                            if (isAddLevel) {
                                playBoxAnim();
                            } else {
                                PlantAnimFactory.pulse(treeImg, 500, 0);
                                animating = false;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts each pest's hand animation with a 500 ms stagger (pest i at i × 500 ms) and blocks
     * keys until the end listener set in updatePestViews unblocks them. With no pests the flag is
     * left unchanged.
     */
    private void startPestHandAnim() {
        if (pestViews.size() != 0) {
            animating = true;
            for (int i = 0; i < pestViews.size(); i++) {
                PestView pestView = pestViews.get(i);
                pestView.startHandAnim(i * 500);
            }
        }
    }

    /**
     * Plays the watering (type 1) or manure (type 2) overlay beside the tree. It is placed at the
     * tree's on-screen left plus its width plus 30px, at the tree's top, raised by 50px unless the
     * level is reached. Sizes are 256×168px for watering and 159×156px for manure. The overlay is
     * added to bgLayout, fades in over 700 ms and then runs a 1500 ms frame animation.
     */
    private void playAddEnergyAnim(boolean isWatering, final int addEnergy, final boolean isAddLevel) {
        final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            int animType = isWatering ? 1 : 2;
            int width = 0, height = 0;
            int[] targetLocation = new int[2];
            int[] treeLocation = new int[2];
            treeImg.getLocationOnScreen(treeLocation);
            if (isWatering) {
                width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_256px);
                height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_168px);
                wateringBtn.getLocationOnScreen(targetLocation);
            } else {
                width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_159px);
                height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_156px);
                manureBtn.getLocationOnScreen(targetLocation);
            }
            int leftMargin = treeLocation[0] + treeImg.getWidth() + GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
            int topMargin = treeLocation[1];
            if (!GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
                topMargin -= GlobalApplication.getDimensionPixelSize(R.dimen.dimen_50px);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            treeFrameAnim = new FrameAnimView(this, treeInfo.getTreeId(), animType, 1500, 0, new FrameAnimation.OnFrameAnimListener() {
                @Override
                public void onStart() {
                }

                // At the end the overlay is removed, the tree pulses, the gain is toasted and the
                // tool and user views refresh. A level-up refreshes the collect button without
                // taking focus and continues with playBoxAnim; otherwise keys are unblocked here.
                @Override
                public void onEnd() {
                    if (treeFrameAnim != null) {
                        bgLayout.removeView(treeFrameAnim);
                        treeFrameAnim = null;
                    }
                    PlantAnimFactory.pulse(treeImg, 500, 0);
                    GlobalApplication.getInstance().showToast(String.format(getString(R.string.growth_plant_add_energy), addEnergy));
                    updateToolViews();
                    updateUserViews(treeInfo);
                    if (isAddLevel) {
                        updateCollectViews(treeInfo, false);
                        playBoxAnim();
                    } else {
                        animating = false;
                    }
                }
            });
            bgLayout.addView(treeFrameAnim, params);
            animating = true;
            PlantAnimFactory.startAnimWithCallback(treeFrameAnim, 700, 0, new Anim.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    if (treeFrameAnim != null) {
                        treeFrameAnim.startAnim(0);
                    }
                }
            });
        }
    }

    /**
     * Shows the box frame animation (type 3, 2100 ms) near the bottom left of the background.
     * After 700 ms the tree is redrawn, pests and energy groups are rebuilt when present, and the
     * overlay starts scaling out. After 2100 ms keys are unblocked; this unblock is posted even
     * without tree info, so input is restored at the end of every level-up chain.
     */
    private void playBoxAnim() {
        final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            boxFrameAnim = new FrameAnimView(this, treeInfo.getTreeId(), 3, 2100, 0, new FrameAnimation.OnFrameAnimListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    if (boxFrameAnim != null) {
                        bgLayout.removeView(boxFrameAnim);
                        boxFrameAnim = null;
                    }
                }
            });
            int width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_876px);
            int height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_838px);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_350px);
            params.bottomMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_200px);
            bgLayout.addView(boxFrameAnim, params);
            boxFrameAnim.startAnim(0);
            GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTree(treeInfo);
                    if (GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().hasPest()) {
                        updatePestViews(treeInfo);
                    }
                    if (GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies() > 0) {
                        updateEnergyGroups(treeInfo);
                    }
                    if (boxFrameAnim != null) {
                        PlantAnimFactory.scaleOut(boxFrameAnim, 500, 0);
                    }
                }
            }, 700);
        }
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 2100);
    }

    /**
     * Gives focus back to the friend menu if it held focus when the screen paused. It also
     * refreshes the unread dot and the new-message tip from the message records.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (friendMenu != null && menuFocusedOnPause) {
            friendMenu.onRequestFocus(false);
        }
        if (messageBtn != null) {
            messageBtn.showPoint(GrowthManager.getInstance().getPlantingManager().getMsgRecords().hasUnreadMessage());
            if (newMessageTipLayout != null) {
                newMessageTipLayout.setVisibility(messageBtn.isPointShow() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Records whether the menu had focus before leaving, so onResume can restore it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (friendMenu != null) {
            menuFocusedOnPause = friendMenu.isMenuFocused();
        }
    }

    private boolean isViewFocused(View view) {
        if (view != null && view.isFocused()) {
            return true;
        }
        return false;
    }

    /**
     * Adds D-pad links that plain focus search does not give. Down or right from settings, down or
     * left from messages, and up or right from collect or continue move focus into the friend
     * menu. Right from the box or the pet manager jumps to the collect button, or to continue when
     * collect is hidden. Other keys, and these keys when no target exists, fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((isViewFocused(settingBtn) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
                || (isViewFocused(messageBtn) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT))
                || ((isViewFocused(collectBtn) || isViewFocused(continueBtn)) && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))) {
            if (friendMenu != null) {
                friendMenu.onRequestFocus(false);
                return true;
            }
        } else if ((isViewFocused(boxLayout) || isViewFocused(dogManageLayout)) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (collectBtn != null && collectBtn.getVisibility() == View.VISIBLE) {
                collectBtn.requestFocus();
                return true;
            } else {
                if (continueBtn != null && continueBtn.getVisibility() == View.VISIBLE) {
                    continueBtn.requestFocus();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs before views handle keys. While animating is set, every key, back included, is
     * consumed. On key-down, keys other than back, centre and enter go to a focused friend menu,
     * and any key-down goes to the greeting layout while it is shown; key-ups are not redirected.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (animating) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (friendMenu != null && friendMenu.isMenuFocused()
                    && event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
                    && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                return friendMenu.onKeyDownEvent(event.getKeyCode(), event);
            }
            if (helloLayout.isShow()) {
                return helloLayout.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Clears image memory and stops the marquee, hint, pet, box and Lottie animations. It stops
     * the countdown that main-page loads start, removes the energy and pest views, and unregisters
     * from EventBus so no further events reach this screen.
     */
    @Override
    protected void onDestroy() {
        com.bumptech.glide.Glide.get((Context) this).clearMemory();
        super.onDestroy();
        if (prizeMarquee != null) {
            prizeMarquee.stop();
        }
        if (collectHintAnimator != null) {
            collectHintAnimator.stopAnim();
            collectHintAnimator.release();
            collectHintAnimator = null;
        }
        if (petFrameAnim != null) {
            petFrameAnim.stop();
            dogAnimView.clearAnimation();
            petFrameAnim = null;
        }
        if (dogImg != null) {
            dogImg.setImageDrawable(null);
        }
        if (boxFrameAnim != null) {
            boxFrameAnim.clearAnimation();
            boxFrameAnim = null;
        }
        GrowthManager.getInstance().getPlantingManager().stopCountdown();
        clearEnergyViews();
        clearPestViews();
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Turns pet resources on once a finished download is reported; later events are ignored
     * because the flag is already true. The views refresh only if tree info has loaded; otherwise
     * updateView reads the flag later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDogResFinish(EventLoadDogRes event) {
        if (event.isResDownloadFinish() && !dogResReady) {
            dogResReady = true;
            if (GrowthManager.getInstance().getPlantingManager().getTreeInfo() != null) {
                updateDogViews(GrowthManager.getInstance().getPlantingManager().getTreeInfo());
                updateToolViews();
            }
        }
    }

    /**
     * Handles both load kinds. A main-page load dismisses the loading bar, starts the countdown
     * and runs updateView, which moves focus and may show the guide. Other loads refresh the
     * background, tree, energy, collect text, user, box and pet views without moving focus or
     * touching tools and pests. Both kinds copy nickname, points and sex into the growth manager;
     * a failure is toasted only for main-page loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPlantMainPage(final EventGetPlantMainPage event) {
        if (event.isForMainPage()) {
            LoadingBar.getInstance().dismiss();
        }
        if (event.isSuccess()) {
            final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
            if (treeInfo != null) {
                // The friend list is filled only on main-page loads and only while the menu's
                // first tab is selected.
                if (friendMenu != null && event.isForMainPage() && friendMenu.getCurTabIdx() == 0) {
                    friendMenu.init(treeInfo.getNearByFriends());
                }
                if (prizeMarquee != null) {
                    prizeMarquee.setStepLen(ResourceCache.getDimensionPixelSize(R.dimen.dimen_15px));
                    prizeMarquee.setDelay(130);
                    prizeMarquee.updateMessage(2, treeInfo.getFruitPrizes());
                }
                GrowthManager.getInstance().setNickName(treeInfo.getNickName());
                GrowthManager.getInstance().setPoints(treeInfo.getPoints());
                GrowthManager.getInstance().setSex(treeInfo.getSex());
                if (event.isForMainPage()) {
                    GrowthManager.getInstance().getPlantingManager().startCountdown();
                    updateView();
                } else {
                    updateBackground(treeInfo.getTreeId());
                    updateTree(treeInfo);
                    updateEnergyGroups(treeInfo);
                    updateCollectViews(treeInfo, false);
                    updateUserViews(treeInfo);
                    updateBox(treeInfo);
                    updateDogViews(treeInfo);
                }
            }
        } else {
            if (event.isForMainPage()) {
                GlobalApplication.getInstance().showToast(event.getErrMsg());
            }
        }
    }

    /**
     * Without pet resources, the pet image and the pet manager are hidden. With pet info and an
     * icon URL, after 1200 ms the frame animation plays on API 16 and above, while older devices
     * load the icon; the isFinishing check skips this once the screen is closing. With an empty
     * URL, the bundled default image is shown after 200 ms. Missing pet info leaves the views
     * untouched.
     */
    private void updateDogViews(final TreeInfo treeInfo) {
        if (!dogResReady) {
            dogImg.setVisibility(View.GONE);
            dogManageLayout.setVisibility(View.GONE);
        } else if (treeInfo != null && treeInfo.getPetInfo() != null) {
            final String iconUrl = treeInfo.getPetInfo().getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                dogImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            playDogAnim();
                        } else {
                            ImageLoader.loadImageSimple(iconUrl, dogImg);
                        }
                    }
                }, 1200);
            } else {
                dogImg.setImageResource(R.drawable.default_dog);
                dogImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dogImg.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
    }

    /**
     * Replaces any running pet animation with a new 4000 ms frame animation sized 400×270px. On
     * success the static image becomes INVISIBLE, keeping its layout space, and the animation view
     * shows the frames; a null result changes nothing. Without pet resources the icon from the pet
     * info is loaded instead.
     */
    private void playDogAnim() {
        if (dogResReady) {
            if (petFrameAnim != null) {
                petFrameAnim.stop();
                petFrameAnim = null;
            }
            petFrameAnim = PlantAnimFactory.createFrameAnim("default", -1, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_400px), GlobalApplication.getDimensionPixelSize(R.dimen.dimen_270px), 4000, new FrameAnimation.OnFrameAnimListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                }
            });
            if (petFrameAnim != null) {
                dogImg.setVisibility(View.INVISIBLE);
                dogAnimView.setImageDrawable(petFrameAnim);
                dogAnimView.setVisibility(View.VISIBLE);
                petFrameAnim.start();
            }
        } else {
            TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
            if (treeInfo != null && treeInfo.getPetInfo() != null) {
                ImageLoader.loadImageSimple(treeInfo.getPetInfo().getIcon(), dogImg);
            }
        }
    }

    /**
     * On success the manager's collectEnergies runs before the fly-out starts, and then the friend
     * rankings refresh. On failure the error text is toasted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEnergy(EventCollectEnergy event) {
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            GrowthManager.getInstance().getPlantingManager().collectEnergies();
            playCollectAnim(event.getAddEnergy(), event.isAddLevel());
            if (friendMenu != null) {
                friendMenu.updateRankingList(false);
            }
        } else {
            GlobalApplication.getInstance().showToast((event.getErrMsg()));
        }
    }

    /**
     * Shows the paid confirmation dialog with the cost and the user's current points. The OK
     * handler rechecks remaining manure uses against the tree info at click time and reports event
     * 23 whether or not a request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetManureInfo(EventGetManureInfo event) {
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            final ResManureInfo.ManureInfo manureInfo = event.getManureInfo();
            DialogHelper.showAddEnergyDialog(getSupportFragmentManager(),
                    2, manureInfo.getCostPoints(), manureInfo.getPoints(),
                    new AddEnergyDialog.OnAddEnergyListener() {
                        @Override
                        public void onOkClick() {
                            TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                            if (treeInfo != null && treeInfo.getLeftFertilizeTimes() > 0) {
                                requestManure(manureInfo.getCostPoints());
                            } else {
                                GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_manure_num);
                            }
                            GrowthUtils.reportEvent("23");
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    /**
     * Plays the manure overlay with the gained energy and the level-up flag; the rankings refresh
     * immediately rather than after the animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManureDone(EventManureDone event) {
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            playAddEnergyAnim(false, event.getAddEnergy(), event.isAddLevel());
            if (friendMenu != null) {
                friendMenu.updateRankingList(false);
            }
        } else {
            GlobalApplication.getInstance().showToast((event.getErrMsg()));
        }
    }

    /**
     * Watering counterpart of onGetManureInfo: dialog kind 1, a recheck of remaining watering uses
     * at click time, and event 22 reported on every OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWateringInfo(EventGetWateringInfo event) {
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            final ResWateringInfo.WateringInfo wateringInfo = event.getWateringInfo();
            DialogHelper.showAddEnergyDialog(getSupportFragmentManager(),
                    1, wateringInfo.getCostPoints(), wateringInfo.getPoints(),
                    new AddEnergyDialog.OnAddEnergyListener() {
                        @Override
                        public void onOkClick() {
                            TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                            if (treeInfo != null && treeInfo.getLeftWateringTimes() > 0) {
                                requestWatering(wateringInfo.getCostPoints());
                            } else {
                                GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_watering_num);
                            }
                            GrowthUtils.reportEvent("22");
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWateringDone(EventWateringDone event) {
        LoadingBar.getInstance().dismiss();
        if (event.isSuccess()) {
            playAddEnergyAnim(true, event.getAddEnergy(), event.isAddLevel());
            if (friendMenu != null) {
                friendMenu.updateRankingList(false);
            }
        } else {
            GlobalApplication.getInstance().showToast((event.getErrMsg()));
        }
    }

    /**
     * A successful replant reloads as a main-page load, so the loading bar shown on tree selection
     * stays up until onGetPlantMainPage dismisses it. A failure dismisses it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplanting(EventReplanting event) {
        if (event.isSuccess()) {
            GrowthManager.getInstance().getPlantingManager().loadPlantMainPage(true);
        } else {
            LoadingBar.getInstance().dismiss();
            GlobalApplication.getInstance().showToast((event.getErrMsg()));
        }
    }

    /**
     * After fruit is picked, messages reload and the page refreshes without moving focus, while
     * the prize dialog opens at once from the event data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickFruit(EventPickFruit event) {
        if (event.isSuccess()) {
            GrowthManager.getInstance().getPlantingManager().loadMessages();
            GrowthManager.getInstance().getPlantingManager().loadPlantMainPage(false);
            DialogHelper.showPrizesDialog(getSupportFragmentManager(), event.getData().getPrizes());
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    /**
     * Event type 2 rebuilds the pests and tools; any other type adds its energy through addEnergy.
     * Nothing happens before tree info exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCumulativeEnergyChange(EventEnergyChange event) {
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            if (event.getType() == 2) {
                updatePestViews(treeInfo);
                updateToolViews();
            } else {
                addEnergy(treeInfo, event.getAddEnergy());
            }
        }
    }

    /**
     * Clears the unread dot and the new-message tip once all messages are read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadMessageEvent(EventReadAllMessages event) {
        if (messageBtn != null) {
            messageBtn.showPoint(false);
            if (newMessageTipLayout != null) {
                newMessageTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes the unread dot from the message records after a successful message load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessagesEvent(EventGetMessages event) {
        if (event.isSuccess()) {
            if (messageBtn != null) {
                messageBtn.showPoint(GrowthManager.getInstance().getPlantingManager().getMsgRecords().hasUnreadMessage());
                if (newMessageTipLayout != null) {
                    newMessageTipLayout.setVisibility(messageBtn.isPointShow() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Requests a page reload that does not move focus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePlantPage(EventUpdatePlantMainPage event) {
        GrowthManager.getInstance().getPlantingManager().loadPlantMainPage(false);
    }

    /**
     * Only an event for this screen's own resources triggers the main-page load that ends the
     * initial loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAfterLoadResources(EventLoadThemeRes event) {
        if (event.isSelfRes()) {
            GrowthManager.getInstance().getPlantingManager().loadPlantMainPage(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendFollowChange(EventFriendFollow event) {
        if (event.isSuccess() && friendMenu != null) {
            Log.d(TAG, "onFriendFollowChange");
            friendMenu.updateFriendList(true);
        }
    }

    /**
     * Checks the network and the tree level first. Remaining watering uses decide the path: below
     * zero nothing happens, and zero toasts the limit. Exactly 3 confirms at cost 0 without the
     * info dialog and reports event 22. Any other count loads the watering info, whose event opens
     * the paid dialog.
     */
    private void onWateringClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            if (GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
                GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_tree_level);
            } else {
                if (treeInfo.getLeftWateringTimes() < 0) {
                    return;
                } else if (treeInfo.getLeftWateringTimes() == 0) {
                    GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_watering_num);
                }  else if (treeInfo.getLeftWateringTimes() == 3) {
                    requestWatering(0);
                    GrowthUtils.reportEvent("22");
                } else {
                    LoadingBar.getInstance().show(this);
                    GrowthManager.getInstance().getPlantingManager().loadWateringInfo();
                }
            }
        }
    }

    /**
     * Shows the loading bar and asks the manager to confirm watering at the given cost;
     * onWateringDone dismisses the bar. The network is checked again because the dialog path
     * reaches this method later.
     */
    private void requestWatering(int needEnergy) {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        LoadingBar.getInstance().show(this);
        GrowthManager.getInstance().getPlantingManager().confirmWatering(needEnergy);
    }
    /**
     * Same decision table as onWateringClick, using remaining manure uses and event 23.
     */
    private void onManureClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            if (GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
                GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_tree_level);
            } else {
                if (treeInfo.getLeftFertilizeTimes() < 0) {
                    return;
                } else if (treeInfo.getLeftFertilizeTimes() == 0) {
                    GlobalApplication.getInstance().showToastById(R.string.growth_plant_max_manure_num);
                } else if (treeInfo.getLeftFertilizeTimes() == 3) {
                    requestManure(0);
                    GrowthUtils.reportEvent("23");
                } else {
                    LoadingBar.getInstance().show(this);
                    GrowthManager.getInstance().getPlantingManager().loadManureInfo();
                }
            }
        }
    }

    /**
     * Manure counterpart of requestWatering; onManureDone dismisses the loading bar.
     */
    private void requestManure(int needEnergy) {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        LoadingBar.getInstance().show(this);
        GrowthManager.getInstance().getPlantingManager().confirmManure(needEnergy);
    }

    /**
     * Tells the manager to kill the pests and starts the staggered hand animations at once,
     * without waiting for a reply; pest views are removed as their animations end.
     */
    private void onPickPestClick() {
        GrowthManager.getInstance().getPlantingManager().killPest();
        startPestHandAnim();
        GrowthUtils.reportEvent("24");
    }

    /**
     * Checks the network, hides the hand hint permanently and branches on the tree level. At the
     * top level, an unrewarded tree picks fruit, and a rewarded one toasts and refocuses. Below
     * it, stored energy leads to an ad request first. Event 21 is reported below the top level
     * even when there is nothing to collect.
     */
    private void onCollectClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        final TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            if (handHintVisible && collectHandImg != null) {
                handHintVisible = false;
                collectHandImg.setVisibility(View.GONE);
            }
            if (GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
                if (treeInfo.getIsRewarded() == 0) {
                    // 可领取
                    GrowthManager.getInstance().getPlantingManager().pickFruit();
                } else {
                    // 已领取
                    GlobalApplication.getInstance().showToastById(R.string.growth_plant_has_pick_fruit);
                    updateCollectViews(treeInfo, true);
                }
            } else {
                final int addEnergy = GrowthManager.getInstance().getPlantingManager().getCumulativeEnergy().getEnergies();
                if (addEnergy > 0) {
                    LoadingBar.getInstance().show(this);
                    GrowthManager.getInstance().getAdvertManager().requestAdPullUrl("1001", new OnComCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            final ResAdPullUrl.AdData adData = (ResAdPullUrl.AdData)object;
                            onAdDataLoaded(adData);
                        }

                        public void onAdDataLoaded(ResAdPullUrl.AdData adData) {
                            // A null ad is routed into onFail with code 404, so a missing ad
                            // follows the same path as a 404 failure.
                            if (adData != null) {
                                LoadingBar.getInstance().dismiss();
                                showCollectAd(addEnergy, adData);
                             } else {
                                onFail(404, emptyText);
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            Log.d(TAG, "errCode=" + errCode + " errMsg=" + errMsg);
                            LoadingBar.getInstance().dismiss();
                            // Code 404 collects the plain amount directly, with the loading bar
                            // shown again until onCollectEnergy dismisses it. Any other failure
                            // toasts the message, or a default text when it is empty.
                            if (404 == errCode) {
                                LoadingBar.getInstance().show(PlantingActivity.this);
                                GrowthManager.getInstance().getPlantingManager().collectPlantEnergy(addEnergy);
                            } else {
                                String text = TextUtils.isEmpty(errMsg) ? getString(R.string.growth_collect_energy_fail) : errMsg;
                                GlobalApplication.getInstance().showToast(text);
                            }
                        }
                    });
                } else {
                    GlobalApplication.getInstance().showToastById(R.string.growth_plant_need_collect_energy);
                }
                GrowthUtils.reportEvent("21");
            }
        }
    }

    /**
     * Opens the collect dialog for the ad. A single click collects the plain amount, and finishing
     * the ad collects double: 30 stored energy becomes a request for 60. Both paths show the
     * loading bar, which onCollectEnergy dismisses.
     */
    private void showCollectAd(final int addEnergy, final ResAdPullUrl.AdData adData) {
        if (adData != null) {
            DialogHelper.showCollectEnergyDialog(getSupportFragmentManager(), adData,
                    new CollectEnergyDialog.OnCollectEnergyListener() {
                @Override
                public void onSingleClick() {
                    Log.d(TAG, "onSingleClick addEnergy=" + addEnergy);
                    LoadingBar.getInstance().show(PlantingActivity.this);
                    GrowthManager.getInstance().getPlantingManager().collectPlantEnergy(addEnergy);
                }

                @Override
                public void onAdvertEnd() {
                    // 广告播放完成，收取双倍能量
                    int incentiveEnergy = addEnergy * 2;
                    Log.d(TAG, "onAdvertEnd incentiveEnergy=" + incentiveEnergy);
                    LoadingBar.getInstance().show(PlantingActivity.this);
                    GrowthManager.getInstance().getPlantingManager().collectPlantEnergy(incentiveEnergy);
                }
            });
        }
    }

    /**
     * Acts only at the top level. A rewarded tree (flag 1) opens tree selection, and the chosen
     * tree starts a replant with the loading bar shown. Otherwise the no-pick-fruit toast appears
     * and focus returns to the collect button.
     */
    private void onContinueClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null && GrowthManager.getInstance().getPlantingManager().isLevelReached(treeInfo.getTreeId())) {
            if (treeInfo.getIsRewarded() == 1) {
                DialogHelper.showSelectTreeDialog(getSupportFragmentManager(), new SelectTreeDialog.OnSelectTreeListener() {
                    @Override
                    public void onSelectTree(String treeId) {
                        LoadingBar.getInstance().show(PlantingActivity.this);
                        GrowthManager.getInstance().getPlantingManager().replant(treeId);
                    }
                });
            } else {
                GlobalApplication.getInstance().showToastById(R.string.growth_plant_no_pick_fruit);
                updateCollectViews(treeInfo, true);
            }
        }
    }

    /**
     * Shows the guide only while the tree's level is not reached and returns whether it did. It
     * reveals the box, using a daily-box label when there is no box info. It stops the collect
     * hint and forces the pet and pest tools visible. After 30 ms it builds the shapes and shows
     * them all at once for type 2, or step by step for type 1.
     */
    private boolean showGuideIfNeeded(final int type) {
        boolean showGuide = false;
        String treeId = "";
        BoxInfo boxInfo = null;
        TreeInfo treeInfo =  GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            treeId = treeInfo.getTreeId();
            boxInfo = treeInfo.getBoxInfo();
        }
        if (!GrowthManager.getInstance().getPlantingManager().isLevelReached(treeId)) {
            boxRootLayout.setVisibility(View.VISIBLE);
            if (boxInfo == null) {
                boxNameTxt.setText(R.string.growth_plant_daily_box);
                boxImg.setImageResource(R.drawable.icon_plant_box);
            }
            collectHintAnimator.stopAnim();
            showGuideLayout();
            guidePage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide(type);
                    if (2 == type) {
                        guidePage.showAllGuide();
                    } else if (1 == type) {
                        guidePage.showStepGuide();
                    }
                }
            }, 30);
            showGuide = true;
        }
        return showGuide;
    }

    /**
     * Shows the pet and pest tools with the pest margin, whatever the real pest state and pet
     * readiness; updateToolViews, called from the guide's onHide, restores both.
     */
    private void showGuideLayout() {
        dogManageLayout.setVisibility(View.VISIBLE);
        pickPestLayout.setVisibility(View.VISIBLE);
        setToolMargins(true);
    }

    /**
     * Opens the message center only when a network connection is available.
     */
    private void openMessageCenter() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        Intent intent = new Intent(this, PlantMsgCenterActivity.class);
        startActivity(intent);
    }

    /**
     * A nickname or sex change redraws the user header; the nickname path reuses onSexChange with
     * 0, and that value is not read. The guide entry replays the full guide as type 2.
     */
    private void openSettings() {
        DialogHelper.showSettingDialog(getSupportFragmentManager(), new SettingDialog.OnSettingListener() {
            @Override
            public void onSetNickName(String nickName) {
                onSexChange(0);
            }

            @Override
            public void onSexChange(int sex) {
                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                if (treeInfo != null) {
                    updateUserViews(treeInfo);
                }
            }

            @Override
            public void onGuideClick() {
                showGuideIfNeeded(2);
            }
        });
    }

    private void openBoxDialog() {
        DialogHelper.showBoxDialog(getSupportFragmentManager());
        GrowthUtils.reportEvent("52");
    }

    /**
     * Dispatches by view id. The pet manager layout and its icon both report type 100 and then
     * open the pet dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.planting_collect_btn) {
            onCollectClick();
        } else if (v.getId() == R.id.planting_watering) {
            onWateringClick();
        } else if (v.getId() == R.id.planting_manure) {
            onManureClick();
        } else if (v.getId() == R.id.planting_continue_btn) {
            onContinueClick();
        } else if (v.getId() == R.id.planting_pick_pest) {
            onPickPestClick();
        } else if (v.getId() == R.id.planting_setting_layout) {
            openSettings();
        } else if (v.getId() == R.id.planting_message_layout) {
            openMessageCenter();
        } else if (v.getId() == R.id.planting_box_layout) {
            openBoxDialog();
        } else if (v.getId() == R.id.dog_manage_icon || v.getId() == R.id.dog_manage_layout) {
            ReportUtil.reportByType("100");
            openPetDialog();
        }
    }

    /**
     * Pauses and hides the Lottie animation if it is running, then shows the pet dialog. Nothing
     * opens without both tree info and pet info.
     */
    private void openPetDialog() {
        if (!NetworkUtils.isNetworkConnected()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            PetInfo petInfo = treeInfo.getPetInfo();
            if (petInfo != null) {
                if (lottieView.isAnimating()) {
                    lottieView.pauseAnimation();
                    lottieView.setVisibility(View.INVISIBLE);
                }
                DialogHelper.showPetDialog(getSupportFragmentManager(), petInfo, null);
            }
        }
    }

    /**
     * Remembers the last focused control so the guide can return focus to it on hide, then
     * forwards every change, both gain and loss.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.planting_collect_btn) {
                lastFocusView = collectBtn;
            } else if (v.getId() == R.id.planting_watering) {
                lastFocusView = wateringBtn;
            } else if (v.getId() == R.id.planting_manure) {
                lastFocusView = manureBtn;
            } else if (v.getId() == R.id.planting_continue_btn) {
                lastFocusView = continueBtn;
            } else if (v.getId() == R.id.planting_pick_pest) {
                lastFocusView = pickPestBtn;
            } else if (v.getId() == R.id.planting_setting_layout) {
                lastFocusView = settingBtn;
            } else if (v.getId() == R.id.planting_message_layout) {
                lastFocusView = messageBtn;
            } else if (v.getId() == R.id.planting_box_layout) {
                lastFocusView = boxLayout;
            } else if (v.getId() == R.id.dog_manage_layout) {
                lastFocusView = dogManageLayout;
            }
        }
        dispatchFocusChange(v, hasFocus);
    }

    /**
     * Per-view focus effects. The image buttons update themselves. The collect hint animates only
     * while focused, and the hand hint hides on the first focus loss. Remaining-use labels show
     * only on a focused watering or manure button. The box cancels any running scale, starts the
     * opposite one and shows its background only while focused. Focus on the pet manager reveals
     * its icon.
     */
    private void dispatchFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.planting_setting_layout) {
            if (settingBtn != null) {
                settingBtn.onFocusChange(v, hasFocus);
            }
        } else if (v.getId() == R.id.planting_message_layout) {
            if (messageBtn != null) {
                messageBtn.onFocusChange(v, hasFocus);
            }
        } else if (v.getId() == R.id.planting_collect_btn) {
            if (collectHintAnimator != null) {
                if (hasFocus) {
                    collectHintAnimator.startAnim();
                } else {
                    collectHintAnimator.stopAnim();
                    collectBtn.clearAnimation();
                }
            }
            if (collectHandImg != null && !hasFocus && handHintVisible) {
                handHintVisible = false;
                collectHandImg.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.planting_watering) {
            if (wateringNumTxt != null) {
                wateringNumTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        } else if (v.getId() == R.id.planting_manure) {
            if (manureNumTxt != null) {
                manureNumTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        } else if (v.getId() == R.id.planting_box_layout) {
            if (boxImg != null && boxTipTxt != null && boxBg != null) {
                boxTipTxt.setVisibility(View.GONE);
                boxBg.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                // Animation.cancel exists from API 8, hence the version checks. Cancelling both
                // the attached animation and the stored one stops an old scale from finishing over
                // the new one.
                if (boxImg.getAnimation() != null && !boxImg.getAnimation().hasEnded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    boxImg.getAnimation().cancel();
                }
                if (boxScaleAnim != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    boxScaleAnim.cancel();
                }
                boxScaleAnim = createScaleAnim(hasFocus);
                boxImg.setAnimation(boxScaleAnim);
                boxScaleAnim.start();
            }
        } else if (v.getId() == R.id.dog_manage_layout) {
           if (dogManageIcon != null) {
               dogManageIcon.setVisibility(View.VISIBLE);
           }
        }
    }

    /**
     * Scales from 1 to 1.15 on focus gain, or from 1.15 to 1 on loss, around the centre over 100
     * ms. fillAfter keeps the end scale, so the box stays enlarged while it has focus.
     */
    private ScaleAnimation createScaleAnim(boolean hasFocus) {
        ScaleAnimation temp;
        float scaleFactor = 1.15f;
        if (hasFocus) {
            temp = new ScaleAnimation(1, scaleFactor, 1, scaleFactor,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            temp = new ScaleAnimation(scaleFactor, 1, scaleFactor, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        temp.setFillAfter(true);
        temp.setDuration(100);
        return temp;
    }
}
