/*
 * Buffering indicator holding a spinning image and a text label. initBufferView inflates the
 * layout and loads a rotate animation. showBuffer and hideBuffer switch both views together and
 * start or clear the spin, and setBufferText changes the label. Until initBufferView has run the
 * view fields are null, so the other three methods do nothing.
 */
package tv.fun.baseplayer.playpanel.controller;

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

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playerview.IPlayerView;
import tv.fun.orange.common.GlobalApplication;

@SuppressLint("NewApi")
public class BufferView extends RelativeLayout {
    private static final String TAG = "BufferView";

    private Context mContext;
    private View mRootBufferView;
    private TextView mBufferText;
    private ImageView mBufferView;
    private Animation mOperatingAnim;

    public BufferView(Context context) {
        this(context, null);
    }

    public BufferView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BufferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * removeAllViews first, so a repeated call replaces the inflated layout instead of stacking a
     * second copy.
     */
    public void initBufferView(IPlayerView layout) {
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootBufferView = inflater.inflate(R.layout.subpanel_buffer_view_layout, null);
        addView(mRootBufferView);
        // Looked up on this layout, which now contains the freshly added root.
        mBufferView = (ImageView) findViewById(R.id.player_buffer_view);
        mBufferText = (TextView) findViewById(R.id.player_buffer_txt);
        mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
        // A linear interpolator keeps the rotation at a constant rate for an even spinner.
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }

    public void hideBuffer() {
        // Acts only when the spinner is visible, so repeated calls are no-ops and clearAnimation
        // runs once per hide.
        if (mBufferView != null && mBufferView.getVisibility() == View.VISIBLE) {
            mBufferView.clearAnimation();
            mBufferView.setVisibility(View.GONE);
            mBufferText.setVisibility(View.GONE);
        }
    }

    public void showBuffer() {
        // Shows only from GONE, the state hideBuffer leaves, so a second call does not restart the
        // animation.
        if (mBufferView != null && mBufferView.getVisibility() == View.GONE) {
            mBufferView.setVisibility(View.VISIBLE);
            mBufferText.setVisibility(View.VISIBLE);
            mBufferView.startAnimation(mOperatingAnim);
        }
    }

    public void setBufferText(String description) {
        // Text sent while the indicator is hidden is dropped, not kept for the next showBuffer.
        if (mBufferText != null && mBufferText.getVisibility() == View.VISIBLE) {
            mBufferText.setText(description);
        }
    }
}
