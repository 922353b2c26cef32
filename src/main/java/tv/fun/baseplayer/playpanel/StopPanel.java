/*
 * Shows a stop screen whose background, icon and message depend on the player event. A play error,
 * the end of playback and missing authority each restyle the panel and show it, while a new load
 * start hides it. The icon and text views are looked up once in onAttachView and reused by
 * onEvent.
 */
package tv.fun.baseplayer.playpanel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;

public class StopPanel extends BasePanel {

    private static final String TAG = "StopPanel";

    private ImageView mStopPlayIcon;
    private TextView mStopPlayText;

    public StopPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.panel_stop_layout;
    }

    @Override
    public void onAttachView() {
        mStopPlayIcon = (ImageView) findViewById(R.id.stop_play_icon);
        mStopPlayText = (TextView) findViewById(R.id.stop_play_text);
    }

    @Override
    public void onDetachView() {

    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public int[] getKeyCodesToHandle() {
        return null;
    }

    @Override
    public boolean onEvent(int code, Bundle bundle) {
        // Only the three stop events set this flag, so any other code leaves visibility unchanged.
        boolean show = false;
        if(code == EventBundles.EVENT_PLAYER_ON_PLAY_ERROR){
            show = true;
            mRoot.setBackgroundResource(R.drawable.player_error_bg);
            mStopPlayIcon.setImageResource(R.drawable.ic_player_error);
            // A customization flag swaps in an alternate error message.
            if(CustomizeConfig.isStopErrorTextCustomized()){
                mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error_sxbc));
            }else{
                mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error));
            }
        }else if(code == EventBundles.EVENT_PLAYER_ON_PLAY_END){
            show = true;
            mRoot.setBackgroundResource(R.drawable.player_to_more_bg);
            mStopPlayIcon.setImageResource(R.drawable.ic_player_to_more);
            mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_complete));
        }else if(code == EventBundles.EVENT_PLAYER_ON_NO_AUTHORITY){
            show = true;
            mRoot.setBackgroundResource(R.drawable.player_to_pay_bg);
            mStopPlayIcon.setImageResource(R.drawable.ic_player_to_pay);
            mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_no_auth));
        }else if(code == EventBundles.EVENT_PLAYER_ON_LOAD_START){
            hide();
            show = false;
        }
        if(show){
            show();
        }
        // Every code returns false.
        return false;
    }


}
