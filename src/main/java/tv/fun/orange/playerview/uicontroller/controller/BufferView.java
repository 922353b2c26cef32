/*
 * Shows a rotating image and a text label while the player is buffering. initBufferView must run
 * first; before that the views are null, and showBuffer, hideBuffer and setBufferText do nothing.
 * The visibility checks make show and hide idempotent, so the rotation starts only on a change
 * from GONE to VISIBLE and is cleared only on a change from VISIBLE to GONE.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.R;

@SuppressLint("NewApi")
public class BufferView extends RelativeLayout {
    private static final String TAG = "AdPauseView";

    private View mRootBufferView;
    private TextView mBufferText;
    private ImageView mBufferView;
    private Animation mOperatingAnim;
    private Context mContext;
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    public BufferView(Context context) {
        this(context,null);
    }

    public BufferView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BufferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        mPlayerLayout = new WeakReference<>(layout);
    }

    public void initBufferView(AbsPlayerFrameLayout layout) {
        setPlayerLayout(layout);
        removeAllViews();
        mRootBufferView = LayoutInflater.from(mContext).inflate(R.layout.layout_buffer_view, null);
        addView(mRootBufferView);
        mBufferView = (ImageView) findViewById(R.id.player_buffer_view);
        mBufferText = (TextView)findViewById(R.id.player_buffer_txt);
        // The rotation is loaded once and reused on every show; a linear interpolator keeps the
        // speed constant so each turn joins the next without easing.
        mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }


    public void hideBuffer() {
        // clearAnimation stops the rotation before the image is hidden.
        if(mBufferView !=null && mBufferView.getVisibility() == VISIBLE) {
            mBufferView.clearAnimation();
            mBufferView.setVisibility(GONE);
            mBufferText.setVisibility(GONE);
        }
    }

    public void showBuffer() {
        // Only a GONE image is shown, so an INVISIBLE one is left unchanged.
        if(mBufferView!=null && mBufferView.getVisibility() == GONE) {
            mBufferView.setVisibility(VISIBLE);
            mBufferText.setVisibility(VISIBLE);
            mBufferView.startAnimation(mOperatingAnim);
        }

    }

    public void setBufferText(String text) {
        // Text sent while the label is hidden is dropped, not stored for the next show.
        if(mBufferText != null && mBufferText.getVisibility() == VISIBLE) {
            mBufferText.setText(text);
        }
    }
}
