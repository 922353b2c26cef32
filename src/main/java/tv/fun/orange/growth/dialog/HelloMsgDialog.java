/*
 * Lets the user pick a preset greeting and send it to a friend. The factory stores the friend id
 * and the message strings. loadArguments wraps each string in a MessageItem and adds one trailing
 * placeholder item. MessageAdapter renders the messages list and points each row's click at
 * onItemClick. That method either shows a future-feature toast for the placeholder or sends the
 * text through GrowthApi.sayHello. Success shows a toast and closes the dialog; failure shows the
 * server's error or a default message and leaves it open.
 */
package tv.fun.orange.growth.dialog;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResSayHello;
import tv.fun.orange.growth.utils.GrowthUtils;

public class HelloMsgDialog extends BaseDialog implements TvRecyclerView.OnItemClickListener {

    private MiddleRecyclerView recyclerView;
    private TvLinearLayoutManager layoutManager;
    private MessageAdapter adapter;

    private String friendId;

    /**
     * Shared by the adapter and onItemClick; adapter positions index straight into this list, so
     * its order is the order on screen.
     */
    private List<MessageItem> messages = new ArrayList<>();


    public static HelloMsgDialog newInstance(String friendId, ArrayList<String> messages) {
        HelloMsgDialog dialog = new HelloMsgDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_cancelable", true);
        args.putStringArrayList("key_hello_msg", messages);
        args.putString("key_friend_id", friendId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> messages = args.getStringArrayList("key_hello_msg");
            // A null or empty list creates no items at all, not even the placeholder, so the list
            // then shows nothing.
            if (messages != null && messages.size() > 0) {
                for (String s : messages) {
                    MessageItem item = new MessageItem();
                    item.text = s;
                    item.isPlaceholder = false;
                    this.messages.add(item);
                }
                // trailing placeholder entry
                MessageItem item = new MessageItem();
                item.text = "";
                // The placeholder row shows blank text, and this flag makes onItemClick show a
                // toast instead of sending anything.
                item.isPlaceholder = true;
                this.messages.add(item);
            }

            // Read whether or not any messages were given; it is null when the key is absent.
            friendId = args.getString("key_friend_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar has to be removed before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);

        View root = inflater.inflate(R.layout.dialog_hello_msg, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        recyclerView = (MiddleRecyclerView) root.findViewById(R.id.hello_msg_list);

        layoutManager = new TvLinearLayoutManager(getActivity(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Blocking focus from leaving downward keeps D-pad down on the last row inside the list,
        // and remembered focus brings the user back to the same row.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        recyclerView.setRememberFocus(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a top gap. With three rows, rows 1 and 2 are
                // pushed down by dimen_30px and row 0 is not.
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.top = ResourceCache.getDimensionPixelSize(R.dimen.dimen_30px);
                }
            }
        });
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        // The 100 ms delay lets the first row be laid out. If it still is not attached, focus
        // falls back to the recycler view itself.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View focusView = layoutManager.findViewByPosition(0);
                if (focusView != null) {
                    focusView.requestFocus();
                } else {
                    recyclerView.requestFocus();
                }
            }
        }, 100L);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position from the clicked holder maps one-to-one onto messages, so the trailing
        // placeholder is the last position.
        MessageItem message = messages.get(position);
        if (message != null) {
            if (message.isPlaceholder) {
                GlobalApplication.getInstance().showToastById(R.string.growth_mission_future_toast);
            } else {
                // The request is asynchronous; its success result is cast to ResSayHello, and the
                // dialog closes only after success.
                GrowthApi.sayHello(friendId, message.text, new ComCallbackAdapter() {
                    @Override
                    protected void onSuccess(Object obj) {
                        onSayHelloSuccess((ResSayHello) obj);
                    }

                    protected void onSayHelloSuccess(ResSayHello data) {
                        GlobalApplication.getInstance().showToastById(R.string.growth_send_hello_msg_success);
                        // Qualified with HelloMsgDialog.this because this code runs inside the
                        // anonymous callback class.
                        HelloMsgDialog.this.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {
                        // Prefers the server's error text and falls back to the
                        // growth_send_hello_msg_fail string when it is empty.
                        String tipMsg = TextUtils.isEmpty(errorMessage) ? GlobalApplication.getApplication().getString(R.string.growth_send_hello_msg_fail) : errorMessage;
                        GlobalApplication.getInstance().showToast(tipMsg);
                    }
                });
            }

            // Reported on every click of a non-null item, placeholder or not, before any request
            // result arrives.
            GrowthUtils.reportEvent("54");
        }


    }

    public class MessageItem {
        public String text;
        public boolean isPlaceholder;
    }

    public class MessageAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hello_msg_list, parent, false);
            return new MessageViewHolder(view);
        }

        /**
         * The click listener is set again on each bind because recycled holders are reused for
         * other positions.
         */
        public void bindHolder(MessageViewHolder holder, int position) {
            MessageItem item = messages.get(position);
            if (item != null) {
                holder.helloText.setText(item.text);
                holder.setOnItemClickListener(HelloMsgDialog.this);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public class MessageViewHolder extends BaseItemHolder {
            private TextView helloText;

            public MessageViewHolder(View itemView) {
                super(itemView);
                helloText = (TextView) itemView.findViewById(R.id.plant_hello_msg);
            }
        }
    }
}
