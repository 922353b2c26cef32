/*
 * Forwards a playback request to the right player. On devices with rotating screen hardware and
 * auto-rotate on, it turns the screen to match the content. onCreate sets supportRotate only after
 * TV SDK authorization passes. onStart reads the media_id, play_position and is_vertical extras,
 * rotates preemptively, starts PortraitPlayActivity or VideoPlayerActivity, and finishes. onStop
 * issues the opposite, non-preemptive rotation.
 */
package tv.fun.orange;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tcl.rotatingscreen.TclRotatingScreen;
import com.tcl.tosapi.utility.PropertyApi;
import com.tcl.tvmanager.TTvFunctionManager;
import com.tcl.utility.property.PropertyImpl;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.leiniao.LeiNiaoUtils;
import tv.fun.orange.ui.leiniao.PortraitPlayActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;

public class PortraitSwitchActivity extends BaseUMActivity {
    //是否支持转屏的key
    public static final String SUPPORT_ROTATE = "support_rotate";
    //是否是转屏跳转
    public static final String IS_SWITCH_ROTATE = "is_switch_rotate";
    //是否由转屏页跳转
    public static final String FROM_SWITCH = "from_switch";
    /**
     * System property read in verifyTvSdk; its value must be "true", in any case, before
     * authorization is attempted.
     */
    public static String tvSdkProperty = "ro.sita.memory.support.tvsdk";
    private TclRotatingScreen rotatingScreen;
    //TVSDK授权码
    private String authorizationCode = "U0lUQTAwMTk5OTkyMDE5MTXqSHr0eMMjNFM1jbObpO3cTB4zwGxvQFDOOZPcwn1kc4svASNcZ36wNOk8AY94L73rUmOuCIzaf81ul7TyrtfcnCQoBL5bNdX4d6NuhbZvlj5ie0XvtJmoR0VmqgKtucbgE8HbzM5dDODhsN58j9F5IPgdPF4wlMSwdQQymOHtxQlzpK1pvHfwBoQ5BVLVA1r8smWthUkdAVCjD48pLZh5cx9VPoPpMEbnBRvUPMLHuhoqbYeoY3OVHZGxS01kfQNEkBFiaIy7N2xjReUIG2TXrGKTPBOCCLPRbbOMWpZrMLUcswqsKeXYOLE4RbF7AJKIUVVqpRV3QJmCIKWrN4oVPLICw4r5QLqcZTCTGGKYlhIEcfqKnnOtm7QobB0hTTIzzVkJYmBlVTL3NEUSks1STOEfyZ1ZZ4PJam8=";
    private boolean supportRotate = false;//是否支持横转竖
    /**
     * Parsed from the is_vertical extra. Only 1 counts as vertical; any other value, including 0
     * left after a parse failure, counts as horizontal.
     */
    private int isVertical = 0;//是否为竖版。主要是为转屏服务
    /**
     * Set only when onStart issues a rotate call; forwarded as IS_SWITCH_ROTATE.
     */
    private boolean switchRotate = false;//是否已执行转屏

    /**
     * Overwritten in onStart by getScreenOritation.
     */
    private int screenOrientation = 2;

    /**
     * Empty callback with no overrides; it is what onStart registers with the rotating screen
     * instance.
     */
    private TclRotatingScreen.TvRotatingScreenCallback rotatingCallback = new TclRotatingScreen.TvRotatingScreenCallback() {};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRotate stays false unless the SDK class is present, the property allows it and
        // authorization succeeds; only then is the hardware property checked.
        if (verifyTvSdk()) {
            supportRotate = isRoScreenHardware();
            Log.i("PortraitSwitchActivity", "supportRotate:" + supportRotate);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("PortraitSwitchActivity", "onStart");
        Intent intent = getIntent();
        if (null == intent) {
            Log.e("PortraitSwitchActivity", "onCreate, intent is null");
            finish();
        } else {
            Intent mIntent = new Intent();//建立Intent
            String mediaId = intent.getStringExtra("media_id");
            String position = intent.getStringExtra("play_position");
            String vertical = intent.getStringExtra("is_vertical");
            Log.i("PortraitSwitchActivity", "onCreate mediaId:" + mediaId + ", position:" + position + ", vertical:" + vertical + ",LeiNiaoUtils.isAutoRotate():" + LeiNiaoUtils.isAutoRotate());
            // -1 is forwarded when play_position is absent or not an integer, for example "abc";
            // "1500" becomes 1500 and is sent as an int extra.
            int playPosition = -1;
            if (!TextUtils.isEmpty(position)) {
                try {
                    playPosition = Integer.valueOf(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(vertical)) {
                try {
                    isVertical = Integer.valueOf(vertical);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("PortraitSwitchActivity", "isVertical:" + isVertical);
            Log.i("PortraitSwitchActivity", "playPosition:" + playPosition);

            rotatingScreen = TclRotatingScreen.getInstance(getApplicationContext());
            rotatingScreen.registerCallback(rotatingCallback);
            screenOrientation = rotatingScreen.getScreenOritation();

            Log.i("PortraitSwitchActivity", "screenOrientation:" + screenOrientation);
            // An orientation of 0 ends the activity without starting any player or rotating.
            if (screenOrientation == 0) {
                finish();
                return;
            }

            Log.i("PortraitSwitchActivity", "screenOrientation:isAutoRotate:" + LeiNiaoUtils.isAutoRotate());
            // The rotation in onStart passes true, logged as preemptive: 0 for vertical content
            // and 1 for horizontal.
            if (supportRotate && LeiNiaoUtils.isAutoRotate()) {
                if (isVertical == 1) {
                    Log.i("PortraitSwitchActivity", "抢占式 SCREEN_MOTION_VERTICAL");
                    rotatingScreen.rotate(0, getClass().getName(), true);
                    switchRotate = true;
                } else {
                    Log.i("PortraitSwitchActivity", "抢占式 SCREEN_MOTION_HORIZONTAL");
                    rotatingScreen.rotate(1, getClass().getName(), true);
                    switchRotate = true;
                }
            }

            mIntent.putExtra("media_id", mediaId);
            mIntent.putExtra("play_position", playPosition);
            mIntent.putExtra(FROM_SWITCH, true);
            mIntent.putExtra(SUPPORT_ROTATE, supportRotate);
            mIntent.putExtra(IS_SWITCH_ROTATE, switchRotate);
            // Only supportRotate with isVertical 1 goes to PortraitPlayActivity. Everything else,
            // including vertical content on unsupported devices, goes to VideoPlayerActivity.
            if (supportRotate) {
                if (isVertical == 1) {
                    mIntent.setClass(GlobalApplication.getApplication(), PortraitPlayActivity.class);
                } else {
                    mIntent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
                }
            } else {
                mIntent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
            }
            startActivity(mIntent);
            // Finishing right after starting keeps this activity out of the back stack.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("PortraitSwitchActivity", "onStop");
        Log.i("PortraitSwitchActivity", "isAutoRotate:" + LeiNiaoUtils.isAutoRotate());
        // This checks isRoScreenHardware directly, not supportRotate, so it does not depend on SDK
        // authorization. It rotates opposite to onStart and passes false.
        if (isRoScreenHardware() && LeiNiaoUtils.isAutoRotate()) {
            if (isVertical == 1) {
                Log.i("PortraitSwitchActivity", "非抢占式 SCREEN_MOTION_HORIZONTAL");
                rotatingScreen.rotate(1, getClass().getName(), false);
            } else {
                Log.i("PortraitSwitchActivity", "非抢占式SCREEN_MOTION_VERTICAL");
                rotatingScreen.rotate(0, getClass().getName(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (rotatingScreen != null) {
            rotatingScreen.unregisterCallback(rotatingCallback);
        }
        super.onDestroy();
    }

    private boolean verifyTvSdk() {
        try {
            // Class.forName probes whether the SDK is present. If it is absent,
            // ClassNotFoundException leads to false; forName never returns null, so the null check
            // always passes.
            Class clazz = Class.forName("com.tcl.tvmanager.TTvFunctionManager");
            Log.d("PortraitSwitchActivity", "TTvFunctionManagerclazz:" + clazz);
            if (clazz != null) {
                TTvFunctionManager mFunctionManager = TTvFunctionManager.getInstance(this);
                // The "NULL" default makes a missing property fail the "true" comparison.
                String leiNiaoAuthorize = PropertyImpl.getInstance(this).get(tvSdkProperty, "NULL");
                Log.i("PortraitSwitchActivity", "leiNiaoAuthorize version:" + leiNiaoAuthorize);
                if ("true".equalsIgnoreCase(leiNiaoAuthorize)) {
                    boolean authorization = mFunctionManager.systemAuthorized(authorizationCode);
                    if (authorization) {
                        Log.d("PortraitSwitchActivity", "TVSDK varify successfully");
                        return true;
                    } else {
                        Log.e("PortraitSwitchActivity", "TVSDK varify fail");
                    }
                } else {
                    Log.e("PortraitSwitchActivity", "the middleware doesn't have TVSDK interface security");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("PortraitSwitchActivity", "e:" + e);
        }
        return false;
    }

    public boolean isRoScreenHardware() {
        try {
            Class clazz = Class.forName("com.tcl.tosapi.utility.PropertyApi");
            if (clazz != null) {
                PropertyApi propertyApi = PropertyApi.getInstance();
                // The empty default fails the match. The test is a case-insensitive "contains
                // ROSCREEN", so a value such as "abc,RoScreen" passes.
                String var = propertyApi.get("ro.sita.cfg.model.Apps.HARDWARE_SUPPORT", "");
                Log.d("PortraitSwitchActivity", "var1:" + var);
                if (var.toUpperCase().contains("ROSCREEN".toUpperCase())) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e("PortraitSwitchActivity", "e:" + e);
            e.printStackTrace();
        }
        return false;
    }
}
