/*
 * Friend greeting bubble. setHelloMsg fills in the avatar, nickname and message text. show fades
 * the bubble in, marks the message as read on the server and starts a countdown on
 * CountdownHandler that hides it after five one-second ticks. While it has focus, centre or enter
 * opens FriendPlantingActivity for the message's friend, back hides the bubble, and other keys go
 * on as usual. hide clears every pending handler message, so a later show starts a fresh
 * countdown.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResMessagePop;
import tv.fun.orange.growth.requests.response.ResReadMessage;

/**
 * 好友打招呼气泡
 */
public class HelloLayout extends RelativeLayout {
    private static final String KEY_MSG = "key_message";
    /**
     * Number of one-second ticks before the bubble hides itself.
     */
    private final int MAX_SHOW_TIME = 5;
    private final int MSG_HIDE = 10001;

    private ImageView mImageView;
    private TextView mNameView;
    private TextView mContentView;
    private ResMessagePop.FriendMessage mMsg;
    private int mCurTime;

    private CountdownHandler mHandler;

    public HelloLayout(Context context) {
        this(context, null);
    }

    public HelloLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public boolean isShow() {
        return (getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled keys return true, so they do not go on to the children.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            goFriendActivity();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    private void goFriendActivity() {
        hide();
        Intent intent = new Intent(getContext(), FriendPlantingActivity.class);
        // mMsg must have been set to a non-null message first; the friend id is passed as a string
        // under "tree_id".
        intent.putExtra("tree_id", "" + mMsg.getFriendId());
        getContext().startActivity(intent);
    }

    private void initView(Context context) {
        // Starts hidden; mHandler is still null at this point, which is why hide checks it.
        hide();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_hello, this, true);
        mImageView = (ImageView)view.findViewById(R.id.hello_img);
        mNameView = (TextView) view.findViewById(R.id.hello_name);
        mContentView = (TextView) view.findViewById(R.id.hello_content);

        mHandler = new CountdownHandler();
    }

    public void setHelloMsg(ResMessagePop.FriendMessage msg) {
        mMsg = msg;
        if (mMsg != null) {
            // An icon URL is used when present; otherwise sex 2 picks the female portrait and any
            // other value the male one.
            if (!TextUtils.isEmpty(mMsg.getIcon())) {
                ImageLoader.loadImageDefault(getContext(), mImageView, mMsg.getIcon());
            } else if (mMsg.getFriendSex() == 2) {
                mImageView.setImageResource(R.drawable.icon_plant_portrait_female);
            } else {
                mImageView.setImageResource(R.drawable.icon_plant_portrait_male);
            }
            mNameView.setText(msg.getNickName());
            mContentView.setText(mMsg.getMessage());
        }
    }

    public void show() {
        PlantAnimFactory.fadeIn(this, 1000L, 0);
        setVisibility(VISIBLE);
        // The first tick comes after 1 s and takes 5 to 4; the fifth tick reaches 0 and hides the
        // bubble, about 5 s after show.
        mCurTime = MAX_SHOW_TIME;
        // Clears a pending tick so that a repeated show does not run two countdowns at once.
        mHandler.removeMessages(MSG_HIDE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE, 1000L);
        if (mMsg != null) {
            final String messageId = "" + mMsg.getMessageId();
            // Only on success is the local record of this message set to status 1; a failure is
            // ignored.
            GrowthApi.readMessage(messageId, new ComCallbackAdapter() {
                @Override
                protected void onSuccess(Object data) {
                    onReadSuccess((ResReadMessage)data);
                }

                @Override
                protected void onFailure(int code, String msg) {}

                protected void onReadSuccess(ResReadMessage res) {
                    GrowthManager.getInstance().getPlantingManager().getMsgRecords().updateMsgStatus(messageId, 1, false);
                }
            });
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each MSG_HIDE counts one second down and schedules the next tick until mCurTime reaches 0.
     */
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_HIDE == msg.what) {
                mCurTime--;
                if (mCurTime == 0) {
                    hide();
                } else {
                    sendEmptyMessageDelayed(MSG_HIDE, 1000L);
                }
            }
        }
    }
}
