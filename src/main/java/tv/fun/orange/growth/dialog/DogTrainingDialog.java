/*
 * Shows the pet in a full-screen dialog with feed, play and train actions, each run as a two-step
 * exchange with the planting manager. A click asks the manager for the action's cost, and the
 * reply comes back as an EventBus event on the main thread. If the cost is above zero the dialog
 * shows it and waits for a second click to confirm; a zero cost is confirmed at once. The done
 * event shows the gained experience, plays an animation and reloads the counters from the
 * manager's current tree info. Events reach the dialog only between onCreateView, which registers
 * it, and onDestroyView, which unregisters it.
 */
package tv.fun.orange.growth.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.FrameAnimation;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.event.EventDogFeedDone;
import tv.fun.orange.growth.event.EventDogPlayDone;
import tv.fun.orange.growth.event.EventDogTrainDone;
import tv.fun.orange.growth.event.EventPreFeedInfo;
import tv.fun.orange.growth.event.EventPrePlayInfo;
import tv.fun.orange.growth.event.EventPreTrainInfo;
import tv.fun.orange.growth.planting.PetInfo;
import tv.fun.orange.growth.planting.PlantAnimFactory;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.report.ReportUtil;

public class DogTrainingDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener,
        View.OnFocusChangeListener, FrameAnimation.OnFrameAnimListener{
    private TextView feedRestTimes;
    private TextView playRestTimes;
    private TextView feedButton;
    private TextView playButton;
    private OnDogTrainListener listener;
    private TextView levelProgress;
    private TextView dogLevelAndName;
    private TextView dogTextView;
    private ImageView dogContainerBackground;
    private ImageView dogImage;
    private PetInfo petInfo;
    private ImageView frameImage;
    private FrameAnimation frameAnimation;
    private RelativeLayout dogTextViewContainer;
    private TextView experienceText;
    /**
     * Remaining uses of each action; onClick only starts a cost request while the matching count
     * is above zero.
     */
    private int leftFeed = 0;
    private int leftTrain = 0;
    private int leftPlay = 0;
    /**
     * Costs taken from the pre-info events and passed back unchanged to the confirm calls, so a
     * retried confirm reuses the last quoted cost.
     */
    private int trainCost = 0;
    private int feedCost = 0;
    private int playCost = 0;

    /**
     * Experience for the progress label; a nextExp of 0 makes updateLevelProgress show the
     * max-experience text instead of a ratio.
     */
    private int nextExp = 0;
    private int exp = 0;

    /**
     * One state per action, so feed, play and train can each be at a different step.
     */
    private State feedState = State.STATE_BEFORE_PRELOAD;
    private State playState = State.STATE_BEFORE_PRELOAD;
    private State trainState = State.STATE_BEFORE_PRELOAD;



    /**
     * Steps of one action: BEFORE_PRELOAD (idle), PRELOADING (cost requested), BEFORE_CONFIRM
     * (cost known, waiting for a click), CONFIRMING (confirm sent); onClick ignores clicks in
     * PRELOADING and CONFIRMING.
     */
    private enum State{
        STATE_BEFORE_PRELOAD,
        STATE_PRELOADING,
        STATE_BEFORE_CONFIRM,
        STATE_CONFIRMING,

    }

    public interface OnDogTrainListener{
        void dogFeedClick();
        void dogPlayClick();
        void dogTrainClick();
    }


    /**
     * Runs when the level-up animation ends, because playLevelUpAnimation passes this dialog as
     * its listener; it reads the name from the manager's current pet rather than the petInfo
     * field.
     */
    @Override
    public void onEnd() {
        TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
        if(treeInfo != null && treeInfo.getPetInfo() != null){
            PetInfo petInfo = treeInfo.getPetInfo();
            dogLevelAndName.setText(petInfo.getPetName());
            frameImage.setImageDrawable(null);
            frameImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Only ACTION_DOWN of the back key is handled, so the matching key-up and every other key
     * return false and keep their default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: // 返回键

                    // A running frame animation is stopped before the dismiss so it does not keep
                    // drawing into the closing view.
                    if(frameAnimation != null){
                        frameAnimation.stop();
                        frameImage.clearAnimation();
                        frameAnimation = null;
                    }

                    dismissAllowingStateLoss();
                    return true;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * The pet travels in the arguments under "pet_info", the same key loadArguments reads back.
     */
    public static DogTrainingDialog newInstance(PetInfo petInfo){
        DogTrainingDialog dialog = new DogTrainingDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pet_info", petInfo);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // The title feature is requested here, before the inflated content is attached, since
        // window features cannot be requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setBackgroundDrawableResource(R.color.black_70);
        // Removing the decor padding together with the MATCH_PARENT size below lets the layout
        // cover the whole screen over the dimmed background.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity  =  Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);

        View view = inflater.inflate(R.layout.dialog_plant_dog_feed, container, false);
        initViews(view);
        getDialog().setOnKeyListener(this);


        // The isRegistered check keeps a second onCreateView from registering twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Unregistering here stops done events from touching views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Copies the counters out of the pet; with no pet they stay 0, and initViews reads petInfo
     * directly, so it relies on this having run first.
     */
    @Override
    protected void loadArguments() {
        Bundle bundle = getArguments();
        if(bundle != null){
            petInfo = (PetInfo) bundle.getSerializable("pet_info");
        }

        if(petInfo != null){
            leftFeed = petInfo.getLeftFeed();
            leftPlay = petInfo.getLeftPlay();
            leftTrain = petInfo.getLeftTrain();

            nextExp = petInfo.getNextExp();
            exp = petInfo.getExp();
        }
    }

    /**
     * Binds the feed and play buttons to this dialog for both clicks and focus changes, then fills
     * the labels from the counters set by loadArguments.
     */
    private void initViews(View view) {
        feedButton = (TextView) view.findViewById(R.id.button_feed);
        feedButton.setOnClickListener(this);
        feedButton.setOnFocusChangeListener(this);

        playButton = (TextView) view.findViewById(R.id.button_play);
        playButton.setOnClickListener(this);
        playButton.setOnFocusChangeListener(this);

        feedRestTimes = (TextView) view.findViewById(R.id.feed_rest_times);
        playRestTimes = (TextView) view.findViewById(R.id.play_rest_times);


        levelProgress = (TextView) view.findViewById(R.id.level_progress);

        dogTextView = (TextView) view.findViewById(R.id.dog_text_view);

        dogTextViewContainer = (RelativeLayout) view.findViewById(R.id.dog_text_view_container);

        frameImage = (ImageView) view.findViewById(R.id.frame_image);


        dogContainerBackground = (ImageView) view.findViewById(R.id.dog_container_background);

        if(petInfo.getBgImg() != null){
            ImageLoader.loadImageSimple(petInfo.getBgImg(), dogContainerBackground);
        }


        dogLevelAndName = (TextView) view.findViewById(R.id.dog_level_and_name);
        experienceText = (TextView) view.findViewById(R.id.text_experience);
        dogImage = (ImageView) view.findViewById(R.id.dog_image);

        experienceText.setVisibility(View.INVISIBLE);

        // The same dog_rest_time format is used for both counts; the done handlers rewrite these
        // labels with the manager's updated counts.
        feedRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftFeed));
        playRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftPlay));

        updateLevelProgress(exp, nextExp);

        dogLevelAndName.setText(petInfo.getRemark());
        dogImage.setImageResource(R.drawable.dog_train_default);
    }

    /**
     * Example for feed: with leftFeed 3 and an idle state, a click moves to PRELOADING and calls
     * loadDogFeedInfo; a reply quoting 10 moves to BEFORE_CONFIRM and shows the cost; the next
     * click moves to CONFIRMING, reports type "101" and calls confirmFeedDog(10). Play follows the
     * same path with report type "102"; train sends no report.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_feed){

            if(feedState == State.STATE_BEFORE_PRELOAD){
                if(leftFeed > 0){
                    feedState = State.STATE_PRELOADING;
                    GrowthManager.getInstance().getPlantingManager().loadDogFeedInfo();

                }else{
                    // With no feeds left only the message changes, and the state stays
                    // BEFORE_PRELOAD so a later click checks again.
                    dogTextView.setText("今天我已经吃不下了~\n明天再来吧");
                }

            }else if(feedState == State.STATE_BEFORE_CONFIRM){
                feedState = State.STATE_CONFIRMING;

                ReportUtil.reportByType("101");
                GrowthManager.getInstance().getPlantingManager().confirmFeedDog(feedCost);
            }



        }else if(view.getId() == R.id.button_play){

            if(playState == State.STATE_BEFORE_PRELOAD){
                if(leftPlay > 0){
                    playState = State.STATE_PRELOADING;
                    GrowthManager.getInstance().getPlantingManager().loadDogPlayInfo();

                }else{
                    dogTextView.setText("今天二狗已经累了~\n明天再来玩吧");
                }

            }else if(playState == State.STATE_BEFORE_CONFIRM){
                playState = State.STATE_CONFIRMING;
                ReportUtil.reportByType("102");
                GrowthManager.getInstance().getPlantingManager().confirmPlayDog(playCost);
            }

        }else if(view.getId() == R.id.button_train){
            if(trainState == State.STATE_BEFORE_PRELOAD){
                if(leftTrain > 0){
                    trainState = State.STATE_PRELOADING;
                    GrowthManager.getInstance().getPlantingManager().loadDogTrainInfo();

                }else{
                    dogTextView.setText("二狗累了~\n练不动了");
                }

            }else if(trainState == State.STATE_BEFORE_CONFIRM){
                trainState = State.STATE_CONFIRMING;
                GrowthManager.getInstance().getPlantingManager().confirmTrainDog(trainCost);
            }

        }
    }

    public void setDogFeedListener(OnDogTrainListener listener){
        this.listener = listener;
    }

    /**
     * The three pre-info handlers share one pattern: on success store the cost and wait for
     * confirmation, on failure return to BEFORE_PRELOAD so the next click asks for the cost again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPreFeedInfo event){
        if(event != null){
            if(event.isSuccess()){
                feedCost = event.getPreFeedData().getCostPoints();
                feedState = State.STATE_BEFORE_CONFIRM;
                // A cost of 0 skips the second click, moving straight to CONFIRMING and sending
                // the confirm with a cost of 0.
                if(feedCost > 0){
                    dogTextView.setText("本次喂食将消耗" + feedCost + "橙豆");
                }else{
                    feedState = State.STATE_CONFIRMING;
                    GrowthManager.getInstance().getPlantingManager().confirmFeedDog(feedCost);
                }
            }else{
                feedState = State.STATE_BEFORE_PRELOAD;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPrePlayInfo event){
        if(event != null){
            if(event.isSuccess()){
                playCost = event.getPreFeedData().getCostPoints();
                playState = State.STATE_BEFORE_CONFIRM;
                if(playCost > 0){
                    dogTextView.setText("本次玩耍将消耗" + playCost + "橙豆");
                }else{
                    playState = State.STATE_CONFIRMING;
                    GrowthManager.getInstance().getPlantingManager().confirmPlayDog(playCost);
                }
            }else{
                playState = State.STATE_BEFORE_PRELOAD;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPreTrainInfo event){
        if(event != null){
            if(event.isSuccess()){
                trainCost = event.getPreFeedData().getCostPoints();
                trainState = State.STATE_BEFORE_CONFIRM;
                if(trainCost > 0){
                    dogTextView.setText("特训将消耗" + trainCost + "橙豆");
                }else{
                    trainState = State.STATE_CONFIRMING;
                    GrowthManager.getInstance().getPlantingManager().confirmTrainDog(trainCost);
                }
            }else{
                trainState = State.STATE_BEFORE_PRELOAD;
            }
        }
    }




    /**
     * A failed confirm goes back to BEFORE_CONFIRM with the cost kept, so the next click sends the
     * confirm again and shows the error text until then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDogTrainDone event){
        if(event != null){
            if(!event.isSuccess()){
                trainState = State.STATE_BEFORE_CONFIRM;
                dogTextView.setText(event.getErrMsg());
            }else{
                trainState = State.STATE_BEFORE_PRELOAD;

                // The gained amount shows as "+N经验"; clearAnimation drops any animation still
                // running on the label from an earlier action before a new one starts.
                int addExp = event.getAddEnergy();
                experienceText.setVisibility(View.VISIBLE);
                experienceText.setText("+" + addExp + "经验");
                experienceText.clearAnimation();

                // A level-up plays its own frame animation, and the hide is scheduled through
                // hideExperienceLater. The exp and nextExp values read below are used later by the
                // delayed progress refresh.
                if(event.isAddLevel()){
                    playLevelUpAnimation();
                    hideExperienceLater();
                }else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

                        //播放动画
                        playAnimation("train", 4000);
                    }else{
                        //低版本系统播放简单动画
                        PlantAnimFactory.startFallbackAnimation(dogImage, 1800L, 0);

                    }
                }

                // Counters are reloaded from the manager after it has handled the training, not
                // from the event, so the later progress refresh shows the manager's values.
                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                if(treeInfo != null && treeInfo.getPetInfo() != null){
                    leftTrain = treeInfo.getPetInfo().getLeftTrain();
                    exp = treeInfo.getPetInfo().getExp();
                    nextExp = treeInfo.getPetInfo().getNextExp();

                    dogLevelAndName.setText(treeInfo.getPetInfo().getPetName());
                }

            }

        }
    }


    /**
     * Callers check for JELLY_BEAN before calling, which also covers the HONEYCOMB floor stated
     * here.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void playAnimation(String type, int time){
        // The action animation is sized to the dog image's measured size; during playback the
        // static dog and speech bubble are hidden, and when it ends they come back, the frame view
        // is hidden and the experience label is scheduled to go away.
        frameAnimation = PlantAnimFactory.createActionAnimation(type, 0, dogImage.getMeasuredWidth(), dogImage.getMeasuredHeight(), time,
                new FrameAnimation.OnFrameAnimListener() {
                    @Override
                    public void onStart() {
                        dogImage.setVisibility(View.INVISIBLE);
                        dogTextViewContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        dogImage.setVisibility(View.VISIBLE);

                        //隐藏帧动画
                        frameImage.setVisibility(View.GONE);
                        dogTextViewContainer.setVisibility(View.VISIBLE);
                        hideExperienceLater();
                    }
                });

        // When the factory returns no animation, the simple fallback plays on the dog image and
        // the experience label is hidden directly, since no onEnd callback will do it.
        if(frameAnimation != null){
            frameImage.setVisibility(View.VISIBLE);
            frameImage.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }else{
            hideExperienceLater();
            PlantAnimFactory.startFallbackAnimation(dogImage, 1800L, 0);

        }
    }

    /**
     * Plays the 1800 ms experience animation and, after the same 1800 ms, hides the label and
     * redraws the progress from the exp and nextExp fields as they stand when the delayed task
     * runs.
     */
    private void hideExperienceLater() {
        if(experienceText != null){
            PlantAnimFactory.startExperienceAnimation(experienceText, 1800L, 0);
            experienceText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    experienceText.setVisibility(View.GONE);
                    experienceText.clearAnimation();
                    updateLevelProgress(exp, nextExp);
                }
            }, 1800L);
        }
    }

    /**
     * Example: exp 30 and nextExp 100 fill the current_experience format with 30 and 100; nextExp
     * 0 shows the max_experience string.
     */
    private void updateLevelProgress(int exp, int nextExp){
        if(nextExp == 0){
            levelProgress.setText(GlobalApplication.getApplication().getString(R.string.max_experience));
        }else{
            levelProgress.setText(String.format(GlobalApplication.getApplication().getString(R.string.current_experience), exp, nextExp));
        }
    }

    private void playLevelUpAnimation(){
        // A new level-up animation is built each time, replacing any earlier one. Its listener is
        // this dialog, so onEnd refreshes the name.
        if(frameAnimation != null){
            frameAnimation.stop();
            frameAnimation = null;
        }
        // This is always true after the block above, so a fresh animation is built on every call.
        if(frameAnimation == null){

            // Both dimension resources are handed to the factory as the big and small sizes of the
            // level-up frames.
            final int bigSize = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_570px);
            final int smallSize = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_478px);

            frameAnimation = PlantAnimFactory.createLevelUpAnimation(2000, 0, bigSize, smallSize, this);

        }
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }



    /**
     * Shares the train handler's failure and success paths, but starts the experience animation
     * itself and posts its own hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDogFeedDone event){
        if(event != null){
            if(!event.isSuccess()){
                feedState = State.STATE_BEFORE_CONFIRM;
                dogTextView.setText(event.getErrMsg());
            }else{
                feedState = State.STATE_BEFORE_PRELOAD;

                int addExp = event.getAddEnergy();
                experienceText.setVisibility(View.VISIBLE);
                experienceText.setText("+" + addExp + "经验");
                experienceText.clearAnimation();
                // The experience animation starts here for every success path, including level-up,
                // where no other hide is scheduled in this handler.
                PlantAnimFactory.startExperienceAnimation(experienceText, 1800L, 0);

                if(event.isAddLevel()){
                    playLevelUpAnimation();
                }else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

                        //播放动画
                        playAnimation("feed", 4000);
                    }else{
                        //低版本系统播放简单动画
                        PlantAnimFactory.startFallbackAnimation(dogImage, 1800L, 0);

                    }
                }

                // After 2300 ms the label is hidden and the progress redrawn; the task reads the
                // fields when it runs, so it picks up the exp and nextExp assigned below.
                experienceText.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        experienceText.setVisibility(View.GONE);
                        experienceText.clearAnimation();
                        updateLevelProgress(exp, nextExp);

                    }
                }, 2300L);

                // Besides exp, the remaining feed count is reloaded and its label rewritten, so
                // the next click's leftFeed check uses the manager's number.
                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                if(treeInfo != null && treeInfo.getPetInfo() != null){
                    leftFeed = treeInfo.getPetInfo().getLeftFeed();
                    exp = treeInfo.getPetInfo().getExp();
                    nextExp = treeInfo.getPetInfo().getNextExp();

                    feedRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftFeed));
                }

            }

        }
    }

    /**
     * Same flow as the feed handler, except the hide is posted after 2000 ms and before the
     * animation is chosen, and the play count is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDogPlayDone event){
        if(event != null){
            if(!event.isSuccess()){
                playState = State.STATE_BEFORE_CONFIRM;
                dogTextView.setText(event.getErrMsg());
            }else{
                playState = State.STATE_BEFORE_PRELOAD;

                int addExp = event.getAddEnergy();
                experienceText.setVisibility(View.VISIBLE);
                experienceText.setText("+" + addExp + "经验");
                experienceText.clearAnimation();
                PlantAnimFactory.startExperienceAnimation(experienceText, 1800L, 0);
                experienceText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        experienceText.setVisibility(View.GONE);
                        experienceText.clearAnimation();
                        updateLevelProgress(exp, nextExp);
                    }
                }, 2000L);
                if(event.isAddLevel()){
                    playLevelUpAnimation();
                }else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

                        //播放动画
                        playAnimation("play", 4000);
                    }else{
                        //低版本系统播放简单动画
                        PlantAnimFactory.startFallbackAnimation(dogImage, 1800L, 0);

                    }
                }


                TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTreeInfo();
                if(treeInfo != null && treeInfo.getPetInfo() != null){
                    leftPlay = treeInfo.getPetInfo().getLeftPlay();
                    exp = treeInfo.getPetInfo().getExp();
                    nextExp = treeInfo.getPetInfo().getNextExp();

                    playRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftPlay));
                }

            }

        }
    }



    /**
     * dogTextView is shared by all three actions, so when a button gains focus while its action
     * waits for confirmation, its quoted cost is shown again in place of whatever the other
     * actions wrote.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.button_feed){
            if(hasFocus && feedState == State.STATE_BEFORE_CONFIRM){
                dogTextView.setText("本次喂食将消耗" + feedCost + "橙豆");
            }

        }else if(v.getId() == R.id.button_play){
            if(hasFocus && playState == State.STATE_BEFORE_CONFIRM){
                dogTextView.setText("本次玩耍将消耗" + playCost + "橙豆");
            }

        }else if(v.getId() == R.id.button_train){
            if(hasFocus && trainState == State.STATE_BEFORE_CONFIRM){
                dogTextView.setText("特训将消耗" + trainCost + "橙豆");
            }

        }
    }
}
