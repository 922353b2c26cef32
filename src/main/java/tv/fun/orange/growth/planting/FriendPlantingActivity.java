/*
 * Shows a friend's planting page on a TV screen and lets the user water, fertilise, like, follow,
 * greet or take energy from that friend's tree. Startup happens in two stages. onCreate shows a
 * loading bar and asks PlantResourceManager to load resources, and only when an EventLoadThemeRes
 * for non-self resources arrives does loadFriendTree fetch the FriendTreeInfo and refreshPage draw
 * it. Each button press goes from onClick to the planting manager, and the outcome comes back as
 * an EventDoFriendEvent. onEventResult applies that outcome to the cached treeInfo, the button
 * labels, toasts and particle or frame animations. While any of those animations runs, the
 * animating flag makes dispatchKeyEvent swallow every key.
 */
package tv.fun.orange.growth.planting;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.anim.FadeSlideUpAnimation;
import tv.fun.orange.growth.anim.FlyInAnimation;
import tv.fun.orange.growth.anim.path.BezierPathPoints;
import tv.fun.orange.growth.bean.FriendEventResult;
import tv.fun.orange.growth.bean.FriendTreeInfo;
import tv.fun.orange.growth.dialog.DialogHelper;
import tv.fun.orange.growth.event.EventDoFriendEvent;
import tv.fun.orange.growth.event.EventFriendFollow;
import tv.fun.orange.growth.event.EventLoadThemeRes;
import tv.fun.orange.growth.event.EventUpdatePlantMainPage;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResSayHelloBefore;
import tv.fun.orange.growth.resource.PlantResourceManager;
import tv.fun.orange.growth.resource.ResourceUtils;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.utils.BackgroundHelper;

public class FriendPlantingActivity extends BaseUMActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Log tag used by the Log.d calls in requestHello and showHelloMessages.
     */
    private final String tag = "FriendPlantingActivity";
    /**
     * Intent extra key holding the friend's tree id. It is read in initViews and sent with every
     * friend request made from this page.
     */
    public static final String TREE_ID = "tree_id";

    private RelativeLayout bgLayout;
    private ImageView topStarImg;
    private ImageView bottomStarImg;

    private RelativeLayout helloBtnLayout, likeBtnLayout, manureLayout, wateringLayout, followBtnLayout, collectLayout,
            randomEventLayout;
    private RelativeLayout stealBtnLayout;
    private RelativeLayout randomEventResultLayout;

    private Button wateringBtn, manureBtn, randomEventBtn;
    private TextView likeBtnTxt, heartCountTxt, heartTitleTxt, manureTxt, wateringTxt, randomEventTxt, followBtnTxt,
            userEnergyTxt;
    private TextView randomEventResultTxtOne, randomEventResultTxtTwo;

    private FocusTextView userNameTxt;

    private LinearLayout topLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout toolLayout;

    private RelativeLayout treeLayout;
    private ImageView treeImg;
    private ImageView userImg;

    /**
     * Set on focus gain for every action button except the steal button, and kept after focus
     * leaves.
     */
    private View focusedView;

    private ImageView dogImg, dogAnimView, dogEmojiImg;
    private FrameAnimation petFrameAnim;
    /**
     * What-code for the delayed hide-emoji message. It must stay equal to the case 0 handled in
     * dogHandler, or queued messages would not hide the emoji.
     */
    private static int dogEmojiMsgWhat = 0;
    /**
     * Number of particles each fly burst spawns. pendingAnimCount starts from this value so the
     * first and last arrivals can be detected.
     */
    private final int maxEventCount = 6;
    /**
     * Particles still in flight. Each end callback decrements it. The score pop-up appears when it
     * drops to 5, which is the first arrival out of 6, and the page refresh runs when it reaches
     * 0.
     */
    private int pendingAnimCount = 0;
    private FrameAnimView growFrameView;

    private int stateFlag = 0;
    /**
     * True while a grow frame animation or a particle burst is playing. dispatchKeyEvent consumes
     * all keys while it is set, so no second action can start mid-animation.
     */
    private boolean animating;
    /**
     * Whether pet drawables are available. It gates both the dog emoji and the pet animation, and
     * it is decided once in checkPetResources.
     */
    private boolean hasPetRes = false;

    private String treeId;
    /**
     * Latest data for the friend's tree. It is null until loadFriendTree succeeds, and onClick,
     * refreshPage and onEventResult do nothing while it is null. onEventResult edits this object
     * locally instead of reloading it from the server.
     */
    private FriendTreeInfo treeInfo;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_planting);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        // Must run before any event result can reach showDogEmoji, which reads hasPetRes.
        checkPetResources();

        initViews();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * hasPetRes becomes true when the manager already reports resources. Failing that, it becomes
     * true when the manager's resource path is non-empty and exists on disk. An empty or missing
     * path leaves it false.
     */
    private void checkPetResources() {
        hasPetRes = false;
        if (PlantResourceManager.getInstance().hasResources()) {
            hasPetRes = true;
        } else {
            String resPath = PlantResourceManager.getInstance().getResourcePath();
            if (!TextUtils.isEmpty(resPath) && new File(resPath).exists()) {
                hasPetRes = true;
            }
        }
    }

    /**
     * Binds every view and wires click and focus listeners, then starts the resource load. The
     * friend tree itself is not fetched here; that happens in onAfterLoadResources once the load
     * event arrives.
     */
    private void initViews() {
        bgLayout = (RelativeLayout) findViewById(R.id.planting_bg);
        contentLayout = (RelativeLayout) findViewById(R.id.planting_content_layout);
        treeLayout = (RelativeLayout) findViewById(R.id.planting_tree_layout);
        treeImg = (ImageView) findViewById(R.id.planting_tree);
        collectLayout = (RelativeLayout) findViewById(R.id.planting_collect_layout);
        likeBtnLayout = (RelativeLayout) findViewById(R.id.planting_like_btn);
        likeBtnTxt = (TextView) findViewById(R.id.planting_like_btn_txt);
        followBtnLayout = (RelativeLayout) findViewById(R.id.planting_follow_btn);
        followBtnTxt = (TextView) findViewById(R.id.planting_follow_btn_txt);
        bottomStarImg = (ImageView) findViewById(R.id.planting_bottom_star_img);

        toolLayout = (RelativeLayout) findViewById(R.id.planting_tool_layout);
        wateringLayout = (RelativeLayout) findViewById(R.id.planting_watering_layout);
        wateringBtn = (Button) findViewById(R.id.planting_watering);
        wateringTxt = (TextView) findViewById(R.id.planting_watering_txt);

        manureLayout = (RelativeLayout) findViewById(R.id.planting_manure_layout);
        manureBtn = (Button) findViewById(R.id.planting_manure);
        manureTxt = (TextView) findViewById(R.id.planting_manure_txt);

        randomEventLayout = (RelativeLayout) findViewById(R.id.planting_random_event_layout);
        randomEventBtn = (Button) findViewById(R.id.planting_random_event);
        randomEventTxt = (TextView) findViewById(R.id.planting_random_event_txt);

        topStarImg = (ImageView) findViewById(R.id.planting_top_start_img);

        topLayout = (LinearLayout) findViewById(R.id.planting_top_layout);
        userNameTxt = (FocusTextView) findViewById(R.id.planting_user_name);
        userEnergyTxt = (TextView) findViewById(R.id.planting_user_energy_txt);
        userImg = (ImageView) findViewById(R.id.planting_user_img);
        heartCountTxt = (TextView) findViewById(R.id.planting_hear_count_txt);
        heartTitleTxt = (TextView) findViewById(R.id.planting_hear_title_txt);

        dogImg = (ImageView) findViewById(R.id.dog_img);
        dogAnimView = (ImageView) findViewById(R.id.dog_anim_view);
        dogEmojiImg = (ImageView) findViewById(R.id.dog_emoji);

        randomEventResultLayout = (RelativeLayout) findViewById(R.id.plant_random_event_result_layout);
        randomEventResultImg = (ImageView) findViewById(R.id.plant_random_event_img);
        randomEventResultTxtOne = (TextView) findViewById(R.id.plant_random_event_txt_one);
        randomEventResultTxtTwo = (TextView) findViewById(R.id.plant_random_event_txt_two);

        helloBtnLayout = (RelativeLayout) findViewById(R.id.planting_hello_btn);
        stealBtnLayout = (RelativeLayout) findViewById(R.id.planting_steal_btn);

        // Only the energy number uses the bundled condensed font from assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DINCond-Bold.ttf");
        userEnergyTxt.setTypeface(typeface);

        manureBtn.setOnClickListener(this);
        wateringBtn.setOnClickListener(this);
        likeBtnLayout.setOnClickListener(this);
        followBtnLayout.setOnClickListener(this);
        randomEventBtn.setOnClickListener(this);
        helloBtnLayout.setOnClickListener(this);
        stealBtnLayout.setOnClickListener(this);

        manureBtn.setOnFocusChangeListener(this);
        wateringBtn.setOnFocusChangeListener(this);
        likeBtnLayout.setOnFocusChangeListener(this);
        followBtnLayout.setOnFocusChangeListener(this);
        randomEventBtn.setOnFocusChangeListener(this);
        helloBtnLayout.setOnFocusChangeListener(this);
        stealBtnLayout.setOnFocusChangeListener(this);

        // Initial D-pad focus lands on the like button.
        likeBtnLayout.requestFocus();

        // An absent extra yields null, which makes loadFriendTree skip the request entirely.
        treeId = getIntent().getStringExtra(TREE_ID);
        // This loading bar is dismissed in onAfterLoadResources. loadFriendTree then shows it
        // again for the network fetch.
        LoadingBar.getInstance().show(this);
        // The matching EventLoadThemeRes is checked with isSelfRes in onAfterLoadResources to
        // decide whether the friend tree gets loaded.
        PlantResourceManager.getInstance().loadResources(false);

        GrowthUtils.trackEvent("40");
    }

    /**
     * Without a tree id no request is made and the page stays blank. On success the callback
     * stores the result and redraws the page. On failure it toasts the server message, or a
     * generic load-failed string when that message is empty.
     */
    private void loadFriendTree() {
        if (!TextUtils.isEmpty(treeId)) {
            LoadingBar.getInstance().show(this);
            GrowthManager.getInstance().getPlantingManager().loadFriendInfo(treeId, new OnComCallback() {
                @Override public void onSuccess(Object o) {
                    handleFriendTree((FriendTreeInfo) o);
                }

                public void handleFriendTree(FriendTreeInfo treeInfo) {
                    LoadingBar.getInstance().dismiss();
                    // The callback parameter shadows the field of the same name, so the qualified
                    // form is needed to store into the activity.
                    FriendPlantingActivity.this.treeInfo = treeInfo;
                    refreshPage();
                }

                @Override public void onFail(int errCode, String errMsg) {
                    LoadingBar.getInstance().dismiss();
                    errMsg = TextUtils.isEmpty(errMsg) ?
                            getString(R.string.growth_load_data_fail) : errMsg;
                    GlobalApplication.getInstance().showToast(errMsg);
                }
            });
        }
    }

    /**
     * Starts entry animations for the top bar, the three tools and the collect area. It then fills
     * in background, tree, user info, button labels and pet, and finally makes the four containers
     * visible. With a null treeInfo nothing changes, so a failed load leaves the layouts in their
     * initial state.
     */
    private void refreshPage() {
        if (treeInfo != null) {
            PlantAnimFactory.slideIn(topLayout, 1000, 0);

            PlantAnimFactory.slideOut(wateringLayout, 1000, 0);
            PlantAnimFactory.slideOut(manureLayout, 1000, 0);
            PlantAnimFactory.slideOut(randomEventLayout, 1000, 0);

            PlantAnimFactory.popIn(collectLayout, 1000, 0);

            updateBackground(treeInfo.getTreeId());
            updateTreeImage(treeInfo);
            updateUserInfo(treeInfo);
            updateActionButtons(treeInfo);
            playPetAnim(treeInfo);

            contentLayout.setVisibility(View.VISIBLE);
            toolLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the new-style or old-style background bitmap for the tree id. When no bitmap loads,
     * the current background is kept.
     */
    private void updateBackground(String treeId) {
        if (bgLayout != null) {
            Bitmap bitmap;
            if (GrowthUtils.isNewStyle()) {
                bitmap = ResourceUtils.loadPlantBgNew(treeId);
            } else {
                bitmap = ResourceUtils.loadPlantBg(treeId);
            }
            if (bitmap != null) {
                // setBackground is available from API 16; older devices fall back to
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bgLayout.setBackground(ResourceUtils.toDrawable(bitmap));
                } else {
                    bgLayout.setBackgroundDrawable(ResourceUtils.toDrawable(bitmap));
                }
            }
        }
    }

    /**
     * Runs only when both the tree container and the tree image carry RelativeLayout params.
     */
    private void updateTreeImage(FriendTreeInfo treeInfo) {
        if (treeInfo != null) {
            RelativeLayout.LayoutParams treeLayoutParams =
                    (RelativeLayout.LayoutParams) treeLayout.getLayoutParams();
            if (treeLayoutParams != null) {
                RelativeLayout.LayoutParams treeParams =
                        (RelativeLayout.LayoutParams) treeImg.getLayoutParams();
                if (treeParams != null) {
                    // getTreeSize returns the width at index 0 and the height at index 1 for the
                    // tree type. The image gets both values, and the container gets the same
                    // height so it wraps the tree.
                    int[] size = GrowthUtils.getTreeSize(treeInfo.getTreeType());
                    treeParams.width = size[0];
                    treeParams.height = size[1];
                    // The bitmap is replaced only when one loads, but the new size is applied
                    // either way.
                    Bitmap treeBitmap = ResourceUtils.loadTreeBitmap(treeInfo.getTreeId(), treeInfo.getTreeType());
                    if (treeBitmap != null) {
                        treeImg.setImageBitmap(treeBitmap);
                    }
                    treeImg.setLayoutParams(treeParams);

                    treeLayoutParams.height = size[1];
                    treeLayout.setLayoutParams(treeLayoutParams);
                }
            }
        }
    }

    private void updateUserInfo(FriendTreeInfo treeInfo) {
        if (treeInfo != null) {
            userNameTxt.setText(treeInfo.getNickName());
            // Energy shows as an integer with a trailing g, so 120 becomes "120g".
            userEnergyTxt.setText(String.format(Locale.getDefault(), "%dg", treeInfo.getEnergy()));

            // 2: female
            if (2 == treeInfo.getSex()) {
                userImg.setImageResource(R.drawable.icon_plant_portrait_female);
            } else {
                userImg.setImageResource(R.drawable.icon_plant_portrait_male);
            }

            heartCountTxt.setText(GrowthUtils.formatStar(treeInfo.getStar()));
            heartTitleTxt.setText(treeInfo.getStarTitle());
        }
    }

    /**
     * A status of 0 from getEventStatusByType means the action is not yet done. Type 3 drives the
     * like label and type 4 the follow label, so after a successful follow the label flips to
     * cancel follow.
     */
    private void updateActionButtons(FriendTreeInfo treeInfo) {
        if (treeInfo != null) {
            int likeText = treeInfo.getEventStatusByType(3) == 0 ?
                    R.string.growth_plant_unlike : R.string.growth_plant_liked;
            likeBtnTxt.setText(likeText);

            int followText = treeInfo.getEventStatusByType(4) == 0 ?
                    R.string.growth_plant_follow_friend : R.string.growth_plant_cancel_follow;
            followBtnTxt.setText(followText);
        }
    }

    /**
     * Builds a FrameAnimView for watering or manure and places it just right of the tree near its
     * top. It pops the view in over 700 ms and only then starts the frame animation. animating is
     * set before the pop-in and cleared in onEnd, after the view is removed, the tree pulses and
     * user info is redrawn with the already updated energy.
     */
    private void showGrowFrameAnim(boolean isWatering) {
        if (treeInfo != null) {
            int targetX, targetY, targetWidth, targetHeight;
            int[] targetLoc = new int[2];
            int[] treeLoc = new int[2];
            treeImg.getLocationOnScreen(treeLoc);

            int actionType = 2;// 1: watering  2: manure

            if (isWatering) {
                targetWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_256px);
                targetHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_168px);
                wateringBtn.getLocationOnScreen(targetLoc);
                actionType = 1;
            } else {
                targetWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_159px);
                targetHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_156px);
                manureBtn.getLocationOnScreen(targetLoc);

            }
            // The left position is the tree's screen x plus the tree width plus dimen_30px. For
            // example, a tree at x 400 that is 300 wide, with the dimension resolving to 30 px,
            // puts the view at 730.
            targetX = treeLoc[0] + treeImg.getWidth() +
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
            targetY = treeLoc[1];

            int configLevel = GrowthManager.getInstance().getPlantingManager().getResourceLevel(treeInfo.getTreeId());
            // When the tree's type is below the resource level configured for this tree id, the
            // animation is lifted by dimen_50px.
            if (treeInfo.getTreeType() < configLevel) {
                targetY -= GlobalApplication.getDimensionPixelSize(R.dimen.dimen_50px);
            }

            // The view is anchored to bgLayout's top-left corner and offset by the screen
            // coordinates computed above.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.topMargin = targetY;
            params.leftMargin = targetX;
            growFrameView = new FrameAnimView(this, treeInfo.getTreeId(),
                    actionType, 1500, 0, new FrameAnimation.OnFrameAnimListener() {
                @Override public void onStart() {
                }

                @Override public void onEnd() {
                    // Clearing the field lets the pop-in callback's null check skip a view that
                    // has already ended and been removed.
                    if (growFrameView != null) {
                        bgLayout.removeView(growFrameView);
                        growFrameView = null;
                    }
                    // The pulse and the user-info redraw happen only after the grow animation
                    // ends, so the energy change appears at the end of the effect.
                    PlantAnimFactory.pulse(treeImg, 500, 0);
                    updateUserInfo(treeInfo);
                    animating = false;
                }
            });
            bgLayout.addView(growFrameView, params);

            animating = true;
            // The frame animation starts only after the 700 ms pop-in completes.
            PlantAnimFactory.popIn(growFrameView, 700, 0, new Anim.AnimatorCallback() {
                @Override public void call(Animator anim) {
                    if (growFrameView != null) {
                        growFrameView.startAnim(0);
                    }
                }
            });
        }
    }

    /**
     * Icon view of the random-event result panel, bound in initViews and filled by
     * showRandomEventResult.
     */
    private ImageView randomEventResultImg;

    /**
     * A null result leaves the panel hidden. Otherwise line breaks are removed from the
     * description, and a null or empty description produces two empty lines.
     */
    private void showRandomEventResult(FriendEventResult result) {
        if (result != null) {
            String text2 = TextUtils.isEmpty(result.getDescription()) ?
                    "" : result.getDescription();
            text2 = text2.replace("\r\n", "").replace("\n", "");
            String icon = result.getIcon();

            String textOne = text2;
            String textTwo = "";
            // The text splits at the first '&'. For example, "Rain fell&+5 energy" shows "Rain
            // fell" and "+5 energy", while text without '&' fills only the first line.
            if (text2.contains("&")) {
                int index = text2.indexOf("&");
                textOne = text2.substring(0, index);
                textTwo = text2.substring(index+1);
            }
            randomEventResultTxtOne.setText(textOne);
            randomEventResultTxtTwo.setText(textTwo);

            ImageLoader.loadImageDefault(this, randomEventResultImg, icon);

            // The panel stays up until BACK is pressed, which is handled in dispatchKeyEvent.
            randomEventResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches greeting messages for the friend's tree and opens the hello dialog with them. A
     * response with no data, a null list or an empty list goes to onFail with the generic
     * load-failed string, so the loading bar is dismissed on every path.
     */
    private void requestHello() {
        if (treeInfo != null) {
            LoadingBar.getInstance().show(this);
            GrowthApi.getSayHelloPrelude(treeId, new ComCallbackAdapter() {
                @Override protected void onSuccess(Object o) {
                    handleSayHelloBefore((ResSayHelloBefore) o);
                }

                protected void handleSayHelloBefore(ResSayHelloBefore res) {
                    if (res.getData() != null && res.getData().getMessages() != null &&
                            res.getData().getMessages().size() > 0) {
                        LoadingBar.getInstance().dismiss();
                        showHelloMessages(res.getData().getMessages());

                    } else {
                        onFailure(-1, getString(R.string.growth_load_data_fail));
                    }
                }

                @Override protected void onFailure(int errCode, String errMsg) {
                    Log.d(tag, "errCode=" + errCode + " errMsg=" + errMsg);
                    LoadingBar.getInstance().dismiss();
                    GlobalApplication.getInstance().showToast(errMsg);
                }
            });

            // Tracked as soon as the request is sent, whatever its outcome.
            GrowthUtils.trackEvent("53");
        }
    }

    /**
     * The messages are copied into a new ArrayList for the dialog. Nothing is shown when the tree
     * id is empty or the list is null.
     */
    private void showHelloMessages(List<String> messages) {
        Log.d(tag, "showHelloMsgDialog");
        if (!TextUtils.isEmpty(treeId) && messages != null) {
            DialogHelper.showHelloDialog(getSupportFragmentManager(), treeId, new ArrayList<String>(messages));
        }
    }

    /**
     * While animating, every key event is reported as consumed without reaching super, which
     * freezes focus moves and clicks. Otherwise, while the random-event panel is visible, each
     * key-down is consumed: BACK hides the panel and other keys do nothing. Key-up events, and all
     * events while the panel is hidden, go through normal dispatch.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consume = true;
        if (!animating) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN && randomEventResultLayout != null &&
                    randomEventResultLayout.getVisibility() == View.VISIBLE) {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        randomEventResultLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                consume = super.dispatchKeyEvent(event);
            }
        }
        return consume;
    }

    /**
     * Checks the network first, then ignores clicks until treeInfo has loaded. Follow is a toggle:
     * a type 4 status of 0 sends a follow (4), and any other status sends a cancel follow (6),
     * with no already-done check. Hello and steal go to their own helpers. Results of sent actions
     * arrive later through onDoFriendEvent.
     */
    @Override public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastById(R.string.toast_invalid_network);
            return;
        }

        if (treeInfo == null) return;

        int id = v.getId();
        // The value -1 marks a view that maps to no action type, so nothing is sent for it.
        int type = -1;
        String trackEventId = "";

        if (id == R.id.planting_follow_btn) {
            if (treeInfo.getEventStatusByType(4) == 0) {
                type = 4;
            } else {
                type = 6;
            }
            LoadingBar.getInstance().show(this);
            GrowthManager.getInstance().getPlantingManager().doFriendEvent(treeId, treeInfo.getNickName(), type);
            trackEventId = (type == 4) ? "45" : "46";
            GrowthUtils.trackEvent(trackEventId);

        } else if (id == R.id.planting_hello_btn) {
            requestHello();

        } else if (id == R.id.planting_steal_btn) {
            stealEnergy();

        } else {
            // Manure, watering, like and random event map to types 2, 1, 3 and 5. Each is sent
            // only while its status is still 0; otherwise a toast says the action was already
            // done.
            if (id == R.id.planting_manure) {
                type = 2;
                trackEventId = "43";

            } else if (id == R.id.planting_watering) {
                type = 1;
                trackEventId = "42";

            } else if (id == R.id.planting_like_btn) {
                type = 3;
                trackEventId = "44";

            } else if (id == R.id.planting_random_event) {
                type = 5;
                trackEventId = "41";
            }

            if (type != -1) {
                // Tracking happens even when the action is already done and no request follows.
                GrowthUtils.trackEvent(trackEventId);
                int status = treeInfo.getEventStatusByType(type);
                if (status == 0) {
                    // This loading bar is dismissed in onDoFriendEvent when the result event
                    // arrives.
                    LoadingBar.getInstance().show(this);
                    GrowthManager.getInstance().getPlantingManager().doFriendEvent(treeId, treeInfo.getNickName(), type);
                } else {
                    GlobalApplication.getInstance().showToastById(R.string.growth_plant_friend_event_done_toast);
                }
            }
        }
    }

    /**
     * Sends the steal request without showing the loading bar. The type 7 result still comes back
     * through onDoFriendEvent.
     */
    private void stealEnergy() {
        if (treeInfo != null) {
            GrowthManager.getInstance().getPlantingManager().stealEnergy(treeId);
            GrowthUtils.trackEvent("104");
        }
    }

    /**
     * Only the three tool buttons have text labels. A label appears when its button gains focus
     * and is removed from layout when focus is lost.
     */
    private void updateFocusHint(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.planting_manure) {
            manureTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        } else if (id == R.id.planting_watering) {
            wateringTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        } else if (id == R.id.planting_random_event) {
            randomEventTxt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * focusedView changes only on focus gain, while updateFocusHint runs for both gain and loss.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.planting_manure) {
                focusedView = manureBtn;

            } else if (id == R.id.planting_watering) {
                focusedView = wateringBtn;

            } else if (id == R.id.planting_like_btn) {
                focusedView = likeBtnLayout;

            } else if (id == R.id.planting_follow_btn) {
                focusedView = followBtnLayout;

            } else if (id == R.id.planting_random_event) {
                focusedView = randomEventBtn;

            } else if (id == R.id.planting_hello_btn) {
                focusedView = helloBtnLayout;

            }
        }

        updateFocusHint(v, hasFocus);
    }

    // event types: 1 watering, 2 manure, 3 like, 4 follow, 5 random event, 6 cancel follow, 7 steal energy
    private void onEventResult(int eventType, boolean success,
                               FriendEventResult result, String msg) {
        // On success, the friend's star and energy are adjusted by the friend gains and clamped at
        // 0; for example, 3 stars with a gain of -5 becomes 0. The event type is then marked done,
        // and the matching animation, toast and follow-up events run. On failure only a toast is
        // shown, with a per-type fallback when msg is empty.
        if (treeInfo != null) {
            if (success) {
                boolean showLaugh = false;
                if (result != null) {
                    treeInfo.setStar(Math.max(0, treeInfo.getStar() + result.getFriendGainStar()));
                    treeInfo.setEnergy(Math.max(0, treeInfo.getEnergy() + result.getFriendGainEnergy()));
                }

                // Marking the status 1 makes later clicks on like, water, manure or random event
                // show the already-done toast instead of sending another request.
                treeInfo.updateEventStatus(eventType, 1);

                String eventResultText = "";

                // Follow and cancel follow are opposites. Marking one done resets the other to 0,
                // so both the button label and the next onClick toggle correctly.
                if (eventType == 4 || eventType == 6) {
                    if (eventType == 4) {
                        treeInfo.updateEventStatus(6, 0);

                        eventResultText = getString(R.string.growth_toast_follow_friend);
                    } else {
                        treeInfo.updateEventStatus(4, 0);

                        eventResultText = getString(R.string.growth_toast_cancel_follow_friend);
                    }
                    updateActionButtons(treeInfo);
                    updateUserInfo(treeInfo);
                    // Carries true for a follow and false for a cancel, so pages outside this
                    // activity can react.
                    EventBus.getDefault().post(new EventFriendFollow(eventType == 4, true));
                }

                // Watering and manure play the grow frame animation, and true selects the watering
                // variant.
                if (eventType == 2 || eventType == 1) {
                    showGrowFrameAnim(eventType == 1);

                } else if (eventType == 5) {
                    showRandomEventResult(result);
                    // A random event has no particle flight that would refresh the user info
                    // later, so it is redrawn right away.
                    updateUserInfo(treeInfo);

                } else if (eventType == 3) {
                    if (result != null) {
                        // The star burst later shows "+N" with the friend's star gain. Labels and
                        // user info are redrawn when the last particle lands.
                        playStarAnim(result.getFriendGainStar());
                    }

                } else if (eventType == 7) {
                    playCollectEnergyAnim();

                    // The steal toast reports the energy the user gained, not the friend's change.
                    if (result != null) {
                        eventResultText = String.format(getString(R.string.growth_plant_steal_energy), result.getSelfGainEnergy());
                    }
                }

                // The generic gain toast is used only when no text was chosen yet, and never for
                // random events, whose panel already shows the outcome. Energy takes precedence
                // over stars when both are positive.
                if (TextUtils.isEmpty(eventResultText) && eventType != 5 && result != null) {
                    if (result.getSelfGainEnergy() > 0) {
                        eventResultText = String.format(getString(R.string.growth_plant_add_energy), result.getSelfGainEnergy());
                    } else if (result.getSelfGainStar() > 0) {
                        eventResultText = String.format(Locale.getDefault(), getString(R.string.growth_plant_add_friend_heart), result.getSelfGainStar());
                    }
                }

                if (!TextUtils.isEmpty(eventResultText)) {
                    GlobalApplication.getInstance().showToast(eventResultText);
                }

                // A main-page update is requested for every random event, and for any nonzero self
                // gain, negative values included.
                boolean needUpdMainPage = (eventType == 5) ||
                        (result != null && (result.getSelfGainEnergy() != 0 || result.getSelfGainStar() != 0));
                if (needUpdMainPage) {
                    EventBus.getDefault().post(new EventUpdatePlantMainPage());
                }

                // The dog shows a happy emoji when the friend gained anything positive or was just
                // followed, and a sad one otherwise. With a null result, no emoji shows at all.
                if (result != null) {
                    if (result.getFriendGainEnergy() > 0) {
                        showLaugh = true;
                    } else if (result.getFriendGainPoints() > 0) {
                        showLaugh = true;
                    } else if (result.getFriendGainStar() > 0) {
                        showLaugh = true;
                    } else if (eventType == 4) {
                        showLaugh = true;
                    }

                    showDogEmoji(showLaugh);
                }

            } else {
                // Each case only replaces an empty msg. A server-provided message is always kept
                // as is.
                switch (eventType) {
                    case 4:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_plant_follow_fail);
                        }
                        break;

                    case 6:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_plant_cancel_follow_fail);
                        }
                        break;

                    case 2:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_manure_fail);
                        }
                        break;

                    case 1:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_watering_fail);
                        }
                        break;

                    case 5:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_plant_random_event_fail);
                        }
                        break;

                    case 3:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_plant_like_fail);
                        }
                        break;

                    case 7:
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.growth_steal_fail);
                        }
                        // A failed steal still triggers the happy emoji.
                        showDogEmoji(true);
                        break;

                    default:
                        break;
                }
                if (!TextUtils.isEmpty(msg)) {
                    GlobalApplication.getInstance().showToast(msg);
                }
            }
        }
    }

    /**
     * Works only when pet resources exist. Any pending hide is cancelled first, so a quick second
     * result restarts the full display instead of being hidden early. After the 200 ms slide-in,
     * the hide message is queued for 2000 ms later.
     */
    private void showDogEmoji(boolean isHappy) {
        if (hasPetRes) {
            dogEmojiImg.clearAnimation();

            if (dogHandler.hasMessages(dogEmojiMsgWhat)) {
                dogHandler.removeMessages(dogEmojiMsgWhat);
            }
            dogEmojiImg.setVisibility(View.VISIBLE);

            int hintEmojiRes = pickDogEmoji(isHappy);
            dogEmojiImg.setImageResource(hintEmojiRes);

            PlantAnimFactory.slideIn(dogEmojiImg, 200, 0, new Anim.AnimatorCallback() {
                @Override public void call(Animator anim) {
                    dogHandler.sendEmptyMessageDelayed(dogEmojiMsgWhat, 2000);
                }
            });
        }
    }

    /**
     * Math.random() returns a value in [0, 1). The happy index is therefore 0 or 1, giving laugh
     * or heart, and the other index is 0 to 2, giving bomb, cry or shock. For example, 0.7 times 3
     * is 2.1, which truncates to 2 and picks shock.
     */
    private int pickDogEmoji(boolean isHappy) {
        int res;
        if (isHappy) {
            double ran = Math.random() * 2;
            int ranIndex = (int) ran;
            if (ranIndex == 1) {
                res = R.drawable.dog_emoji_heart;
            } else if (ranIndex == 0) {
                res = R.drawable.dog_emoji_laugh;
            } else {
                res = R.drawable.default_dog;
            }
        } else {
            double ran = Math.random() * 3;
            int ranIndex = (int) ran;
            switch (ranIndex) {
                case 0:
                    res = R.drawable.dog_emoji_bomb;
                    break;
                case 1:
                    res = R.drawable.dog_emoji_cry;
                    break;
                case 2:
                    res = R.drawable.dog_emoji_shock;
                    break;
                default:
                    res = R.drawable.default_dog;
                    break;
            }
        }
        return res;
    }

    /**
     * Built with the looper-less constructor while the activity is constructed, so its messages
     * run on that thread. Only what-code 0 is handled, and it hides the emoji; any other code
     * returns false.
     */
    private Handler dogHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            boolean success = true;
            switch (msg.what) {
                case 0:
                    hideDogEmoji();
                    break;

                default:
                    success = false;
                    break;
            }
            return success;
        }
    });

    /**
     * Cancels any queued hide and forces the emoji visible so the slide-out can be seen. The emoji
     * is set to GONE only when the 600 ms slide-out ends.
     */
    private void hideDogEmoji() {
        dogEmojiImg.clearAnimation();

        if (dogHandler.hasMessages(dogEmojiMsgWhat)) {
            dogHandler.removeMessages(dogEmojiMsgWhat);
        }
        dogEmojiImg.setVisibility(View.VISIBLE);

        PlantAnimFactory.slideOut(dogEmojiImg, 600, 0, new Anim.AnimatorCallback() {
            @Override public void call(Animator anim) {
                dogEmojiImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Launches six star particles from the bottom star image toward the centre of the top star
     * image. Starts are staggered at 0, 150, 250, 350, 450 and 550 ms and each flight lasts 1050
     * ms, so the burst spans 1600 ms. animating stays true until pendingAnimCount, starting at 6,
     * reaches 0.
     */
    private void playStarAnim(int getFriendStar) {
        if (topStarImg != null && bottomStarImg != null) {

            animating = true;
            pendingAnimCount = maxEventCount;
            int[] topLoc = new int[2];
            int[] bottomLoc = new int[2];
            topStarImg.getLocationOnScreen(topLoc);
            bottomStarImg.getLocationOnScreen(bottomLoc);

            int startX = bottomLoc[0];
            int startY = bottomLoc[1];
            // The half width and half height use integer division before being added, so odd sizes
            // round down.
            float endX = topLoc[0] + topStarImg.getWidth()/2;
            float endY = topLoc[1] + topStarImg.getHeight()/2;

            // midpoint between start and end
            float contentStartX = (startX + endX)/2;
            float contentStartY = (startY + endY)/2;

            // star one
            ImageView starOne = new ImageView(this);
            starOne.setVisibility(View.INVISIBLE);
            starOne.setImageResource(R.drawable.icon_plant_anim_star);
            starOne.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams paramsStarOne = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_24px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_21px));
            // Each particle starts at the bottom star's screen x. The bottom star's screen y is
            // used as a bottom margin against bgLayout's bottom edge.
            paramsStarOne.leftMargin = startX;
            paramsStarOne.bottomMargin = startY;
            paramsStarOne.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starOne, paramsStarOne);
            BezierPathPoints pathStarOne = new BezierPathPoints();
            // The path takes the end point and two control points bowed around the midpoint. For
            // example, start (100, 900) and end (500, 100) give a midpoint of (300, 500) and half
            // the vertical gap is 400, so star one's controls sit 120 above and 120 below the
            // midpoint. They are also shifted left by dimen_50px and right by dimen_30px.
            pathStarOne.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.3),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.3));

            // star two
            ImageView starTwo = new ImageView(this);
            starTwo.setVisibility(View.INVISIBLE);
            starTwo.setScaleType(ImageView.ScaleType.FIT_XY);
            starTwo.setImageResource(R.drawable.icon_plant_anim_star);
            RelativeLayout.LayoutParams paramsStarTwo = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_38px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_33px));
            paramsStarTwo.leftMargin = startX;
            paramsStarTwo.bottomMargin = startY;
            paramsStarTwo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starTwo, paramsStarTwo);
            BezierPathPoints pathStarTwo = new BezierPathPoints();
            // Each star gets its own size, horizontal shifts and vertical fractions so the six
            // paths fan out instead of overlapping.
            pathStarTwo.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.35),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.15));

            // star three
            ImageView starThree = new ImageView(this);
            starThree.setVisibility(View.INVISIBLE);
            starThree.setScaleType(ImageView.ScaleType.FIT_XY);
            starThree.setImageResource(R.drawable.icon_plant_anim_star);
            RelativeLayout.LayoutParams paramsStarThree = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_25px));
            paramsStarThree.leftMargin = startX;
            paramsStarThree.bottomMargin = startY;
            paramsStarThree.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starThree, paramsStarThree);
            BezierPathPoints pathStarThree = new BezierPathPoints();
            pathStarThree.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.6),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.2));

            // star four
            ImageView starFour = new ImageView(this);
            starFour.setVisibility(View.INVISIBLE);
            starFour.setScaleType(ImageView.ScaleType.FIT_XY);
            starFour.setImageResource(R.drawable.icon_plant_anim_star);
            RelativeLayout.LayoutParams paramsStarFour = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_25px));
            // Stars four to six start slightly further left than the first three.
            paramsStarFour.leftMargin = startX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            paramsStarFour.bottomMargin = startY;
            paramsStarFour.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starFour, paramsStarFour);
            BezierPathPoints pathStarFour = new BezierPathPoints();
            pathStarFour.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.5),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.2));

            // star five
            ImageView starFive = new ImageView(this);
            starFive.setVisibility(View.INVISIBLE);
            starFive.setScaleType(ImageView.ScaleType.FIT_XY);
            starFive.setImageResource(R.drawable.icon_plant_anim_star);
            RelativeLayout.LayoutParams paramsStarFive = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_14px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_12px));
            paramsStarFive.leftMargin = startX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            paramsStarFive.bottomMargin = startY;
            paramsStarFive.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starFive, paramsStarFive);
            BezierPathPoints pathStarFive = new BezierPathPoints();
            pathStarFive.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.2),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.1));

            // star six
            ImageView starSix = new ImageView(this);
            starSix.setVisibility(View.INVISIBLE);
            starSix.setScaleType(ImageView.ScaleType.FIT_XY);
            starSix.setImageResource(R.drawable.icon_plant_anim_star);
            RelativeLayout.LayoutParams paramsStarSix = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px));
            paramsStarSix.leftMargin = startX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            paramsStarSix.bottomMargin = startY;
            paramsStarSix.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starSix, paramsStarSix);
            BezierPathPoints pathStarSix = new BezierPathPoints();
            pathStarSix.setControlPoints(endX, endY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px),
                    contentStartY - (float) ((Math.abs(startY - endY) / 2F) * 0.3),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px),
                    contentStartY + (float) ((Math.abs(startY - endY) / 2F) * 0.2));

            int animDuration = 1050;

            // Every particle carries the same star gain, but only the first arrival shows it as
            // "+N".
            runScoreFlyAnim(0, starOne, getFriendStar, animDuration, 0, pathStarOne, startX, startY);
            runScoreFlyAnim(1, starTwo, getFriendStar, animDuration, 150, pathStarTwo, startX, startY);
            runScoreFlyAnim(2, starThree, getFriendStar, animDuration, 250, pathStarThree, startX, startY);
            runScoreFlyAnim(3, starFour, getFriendStar, animDuration, 350, pathStarFour, startX, startY);
            runScoreFlyAnim(4, starFive, getFriendStar, animDuration, 450, pathStarFive, startX, startY);
            runScoreFlyAnim(5, starSix, getFriendStar, animDuration, 550, pathStarSix, startX, startY);

        }
    }

    /**
     * Runs the same six-particle burst with energy icons after a successful steal. The particles
     * are laid out at the tree's centre, and the path is built from the steal button's centre
     * through control points around the midpoint of the two. The same stagger and 1050 ms flight
     * give a 1600 ms burst, and animating holds keys until the last particle ends.
     */
    private void playCollectEnergyAnim() {
        if (stealBtnLayout != null && treeImg != null) {

            animating = true;
            pendingAnimCount = maxEventCount;
            int[] startLoc = new int[2];
            int[] endLoc = new int[2];
            stealBtnLayout.getLocationOnScreen(startLoc);
            treeImg.getLocationOnScreen(endLoc);

            // Integer centre of the tree image on screen, also passed to every flight as its
            // offset.
            int offsetX = endLoc[0] + treeImg.getWidth()/2;
            int offsetY = endLoc[1] + treeImg.getHeight()/2;

            // Float centre of the steal button on screen, used as the first point of every path.
            float startX = startLoc[0] + stealBtnLayout.getWidth()/2;
            float startY = startLoc[1] + stealBtnLayout.getHeight()/2;

            // midpoint between start and end
            float contentStartX = (offsetX + startX)/2;
            float contentStartY = (offsetY + startY)/2;

            ImageView starOne = new ImageView(this);
            starOne.setVisibility(View.INVISIBLE);
            starOne.setImageResource(R.drawable.icon_plant_collect_energy);
            starOne.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams paramsStarOne = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_24px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_21px));
            paramsStarOne.leftMargin = offsetX;
            paramsStarOne.bottomMargin = offsetY;
            paramsStarOne.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starOne, paramsStarOne);
            BezierPathPoints pathStarOne = new BezierPathPoints();
            pathStarOne.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.3),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.3));

            ImageView starTwo = new ImageView(this);
            starTwo.setVisibility(View.INVISIBLE);
            starTwo.setScaleType(ImageView.ScaleType.FIT_XY);
            starTwo.setImageResource(R.drawable.icon_plant_collect_energy);
            RelativeLayout.LayoutParams paramsStarTwo = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_38px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_33px));
            paramsStarTwo.leftMargin = offsetX;
            paramsStarTwo.bottomMargin = offsetY;
            paramsStarTwo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starTwo, paramsStarTwo);
            BezierPathPoints pathStarTwo = new BezierPathPoints();
            pathStarTwo.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.35),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.15));

            ImageView starThree = new ImageView(this);
            starThree.setVisibility(View.INVISIBLE);
            starThree.setScaleType(ImageView.ScaleType.FIT_XY);
            starThree.setImageResource(R.drawable.icon_plant_collect_energy);
            RelativeLayout.LayoutParams paramsStarThree = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_25px));
            paramsStarThree.leftMargin = offsetX;
            paramsStarThree.bottomMargin = offsetY;
            paramsStarThree.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starThree, paramsStarThree);
            BezierPathPoints pathStarThree = new BezierPathPoints();
            pathStarThree.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_70px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.6),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.2));

            ImageView starFour = new ImageView(this);
            starFour.setVisibility(View.INVISIBLE);
            starFour.setScaleType(ImageView.ScaleType.FIT_XY);
            starFour.setImageResource(R.drawable.icon_plant_collect_energy);
            RelativeLayout.LayoutParams paramsStarFour = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_28px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_25px));
            paramsStarFour.leftMargin = offsetX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            paramsStarFour.bottomMargin = offsetY;
            paramsStarFour.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starFour, paramsStarFour);
            BezierPathPoints pathStarFour = new BezierPathPoints();
            pathStarFour.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_40px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.5),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.2));

            ImageView starFive = new ImageView(this);
            starFive.setVisibility(View.INVISIBLE);
            starFive.setScaleType(ImageView.ScaleType.FIT_XY);
            starFive.setImageResource(R.drawable.icon_plant_collect_energy);
            RelativeLayout.LayoutParams paramsStarFive = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_14px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_12px));
            paramsStarFive.leftMargin = offsetX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_20px);
            paramsStarFive.bottomMargin = offsetY;
            paramsStarFive.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starFive, paramsStarFive);
            BezierPathPoints pathStarFive = new BezierPathPoints();
            pathStarFive.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.2),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.1));

            ImageView starSix = new ImageView(this);
            starSix.setVisibility(View.INVISIBLE);
            starSix.setScaleType(ImageView.ScaleType.FIT_XY);
            starSix.setImageResource(R.drawable.icon_plant_collect_energy);
            RelativeLayout.LayoutParams paramsStarSix = new RelativeLayout.LayoutParams(
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px),
                    GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px));
            paramsStarSix.leftMargin = offsetX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            paramsStarSix.bottomMargin = offsetY;
            paramsStarSix.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bgLayout.addView(starSix, paramsStarSix);
            BezierPathPoints pathStarSix = new BezierPathPoints();
            pathStarSix.setControlPoints(startX, startY,
                    contentStartX - ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px),
                    contentStartY - (float) ((Math.abs(offsetY - startY) / 2F) * 0.3),
                    contentStartX + ResourceCache.getDimensionPixelSize(R.dimen.dimen_80px),
                    contentStartY + (float) ((Math.abs(offsetY - startY) / 2F) * 0.2));

            // Unlike the star burst, these flights use runStarFlyAnim, so no "+N" label appears.
            runStarFlyAnim(0, starOne, 1050, 0, pathStarOne, offsetX, offsetY);
            runStarFlyAnim(1, starTwo, 1050, 150, pathStarTwo, offsetX, offsetY);
            runStarFlyAnim(2, starThree, 1050, 250, pathStarThree, offsetX, offsetY);
            runStarFlyAnim(3, starFour, 1050, 350, pathStarFour, offsetX, offsetY);
            runStarFlyAnim(4, starFive, 1050, 450, pathStarFive, offsetX, offsetY);
            runStarFlyAnim(5, starSix, 1050, 550, pathStarSix, offsetX, offsetY);

        }
    }

    /**
     * After offsetDelay the runnable makes the particle visible and flies it along its path. At
     * the end the particle is hidden, removed from bgLayout and the counter drops. When the
     * counter reaches 0, the labels and user info are redrawn and keys are released.
     */
    private void runStarFlyAnim(final int index, final View view, final int duration,
                                int offsetDelay, final BezierPathPoints path, final float offsetX, final float offsetY) {
        GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override public void run() {
                view.setVisibility(View.VISIBLE);
                Anim.create(new FlyInAnimation(index, path, offsetX, offsetY)).setDuration((long) duration)
                        .setPivot(Float.MAX_VALUE, Float.MAX_VALUE).setRepeatCount(0).setInterpolator(new AccelerateDecelerateInterpolator())
                        .setEndCallback(new Anim.AnimatorCallback() {
                            @Override public void call(Animator animator) {
                                view.setVisibility(View.INVISIBLE);
                                bgLayout.removeView(view);
                                pendingAnimCount--;
                                if (pendingAnimCount == 0) {
                                    updateActionButtons(treeInfo);
                                    updateUserInfo(treeInfo);
                                    animating = false;
                                }
                            }
                        }).setTarget(view).start();
            }
        }, offsetDelay);
    }

    /**
     * Works like runStarFlyAnim, but the first particle to land also pops up the gained score near
     * the heart count.
     */
    private void runScoreFlyAnim(final int index, final View view, final int score,
                                 final int duration, int offsetDelay, final BezierPathPoints path,
                                 final float offsetX, final float offsetY) {
        GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override public void run() {
                view.setVisibility(View.VISIBLE);
                Anim.create(new FlyInAnimation(index, path, offsetX, offsetY)).setDuration((long) duration)
                        .setPivot(Float.MAX_VALUE, Float.MAX_VALUE).setRepeatCount(0).setInterpolator(new AccelerateDecelerateInterpolator())
                        .setEndCallback(new Anim.AnimatorCallback() {
                            @Override public void call(Animator animator) {
                                view.setVisibility(View.INVISIBLE);
                                bgLayout.removeView(view);
                                pendingAnimCount--;

                                // first particle arrived: show the gained score
                                if (pendingAnimCount == 5) {
                                    // The label sits dimen_50px below the heart count. After a 200
                                    // ms delay it fades and slides up by that same distance over
                                    // 800 ms, then removes itself. A score of 3 shows "+3".
                                    int[] loc = new int[2];
                                    heartCountTxt.getLocationOnScreen(loc);

                                    final TextView scoreView = new TextView(FriendPlantingActivity.this);
                                    scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px));
                                    scoreView.setTextColor(getResources().getColor(R.color.plant_orange_bean_color));
                                    scoreView.setText(String.format(Locale.getDefault(), "+%d", score));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = loc[0];
                                    params.topMargin = loc[1] + GlobalApplication.getDimensionPixelSize(R.dimen.dimen_50px);
                                    bgLayout.addView(scoreView, params);
                                    Anim.create(new FadeSlideUpAnimation(GlobalApplication.getDimensionPixelSize(R.dimen.dimen_50px)))
                                            .setInterpolator(new LinearInterpolator()).setRepeatCount(0).setPivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                            .setDuration(800L).setStartDelay(200L)
                                            .setEndCallback(new Anim.AnimatorCallback() {
                                                @Override public void call(Animator anim) {
                                                    bgLayout.removeView(scoreView);
                                                }
                                            })
                                            .setTarget(scoreView).start();
                                }

                                // Only the last particle, counting down from 6, redraws the labels
                                // and user info and releases keys.
                                if (pendingAnimCount == 0) {
                                    updateActionButtons(treeInfo);
                                    updateUserInfo(treeInfo);
                                    animating = false;
                                }
                            }
                        }).setTarget(view).start();
            }
        }, offsetDelay);
    }

    /**
     * Runs only when pet resources and pet info exist. A non-empty pet icon swaps the static dog
     * for a frame animation of dimen_400px by dimen_270px after 1200 ms, first stopping any
     * previous animation so only one runs. An empty icon shows the default dog drawable after 200
     * ms.
     */
    private void playPetAnim(TreeInfo treeInfo) {
        if (hasPetRes && treeInfo != null && treeInfo.getPetInfo() != null) {
            if (!TextUtils.isEmpty(treeInfo.getPetInfo().getIcon())) {
                dogHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (petFrameAnim != null) {
                            petFrameAnim.stop();
                            petFrameAnim = null;
                        }
                        int width = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_400px);
                        int height = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_270px);
                        petFrameAnim = PlantAnimFactory.createFrameAnim("default", -1, width, height, 4000, new FrameAnimation.OnFrameAnimListener() {
                            @Override public void onStart() {}
                            @Override public void onEnd() {}
                        });
                        // The static dog is hidden so that only the animated view shows.
                        dogImg.setVisibility(View.INVISIBLE);
                        dogAnimView.setImageDrawable(petFrameAnim);
                        petFrameAnim.start();
                    }
                }, 1200);
            } else {
                dogImg.setImageResource(R.drawable.default_dog);
                dogImg.postDelayed(new Runnable() {
                    @Override public void run() {
                        dogImg.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
    }

    /**
     * Receives the result of any friend action on the main thread. It dismisses the loading bar
     * shown by onClick before applying the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoFriendEvent(EventDoFriendEvent event) {
        LoadingBar.getInstance().dismiss();
        onEventResult(event.getEventType(), event.isSuccess(), event.getResult(), event.getErrMsg());
    }

    /**
     * Fires when a resource load finishes. Only loads for non-self resources continue into
     * loadFriendTree, so this is the gate for the friend page's data request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAfterLoadResources(EventLoadThemeRes themeRes) {
        LoadingBar.getInstance().dismiss();
        if (!themeRes.isSelfRes()) {
            loadFriendTree();
        }
    }

    /**
     * Stops the pet frame animation and clears its view so the animation does not keep running
     * after the activity is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dogHandler.removeCallbacksAndMessages(null);
        if (petFrameAnim != null) {
            petFrameAnim.stop();
            dogAnimView.clearAnimation();
            petFrameAnim = null;
        }
    }
}
