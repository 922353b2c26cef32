/*
 * Shows one anchor in either an unsubscribed or a subscribed layout, chosen by the item's sub
 * flag, and handles clicks on the two name views and the subscribe button. A name click opens
 * anchor playback unless a config flag turns that off. A button click runs toggleSubscribe, which
 * needs a logged-in account, updates the anchor manager and the local database, and shows a toast.
 * Only after that does it tell the listener the new state. onClick reads anchorData and anchorId,
 * which bindData sets, so binding must come before clicks do anything.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.AnchorUpdateObject;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;

public class FollowAnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private RelativeLayout unsubLayout, subLayout;
    private TextView unsubName, subName;
    private ImageView unsubIcon, subIcon;
    private Button subscribeButton;

    /**
     * This is the item that was bound last. The holder reads its sub flag but never changes it;
     * the listener does.
     */
    private AnchorUpdateObject.Data anchorData;
    private String anchorId;
    private OnFollowAnchorClickListener clickListener;

    public void setFollowAnchorClickListener(OnFollowAnchorClickListener followAnchorClickListener) {
        clickListener = followAnchorClickListener;
    }

    public FollowAnchorViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        unsubLayout = itemView.findViewById(R.id.follow_anchor_unsub);
        unsubIcon = itemView.findViewById(R.id.follow_anchor_icon);
        unsubName = itemView.findViewById(R.id.follow_anchor_name);
        subscribeButton = itemView.findViewById(R.id.follow_subscribe);

        subLayout = itemView.findViewById(R.id.follow_anchor_sub);
        subIcon = itemView.findViewById(R.id.follow_anchor_sub_icon);
        subName = itemView.findViewById(R.id.follow_anchor_sub_name);

        // Only the two names and the button react to clicks; the icons and the layouts have no
        // click handling.
        unsubName.setOnClickListener(this);
        subName.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * The object must be an AnchorUpdateObject.Data, or the cast throws. Both visibilities are set
     * on every bind because holders are recycled: a holder that last showed a subscribed item has
     * to hide that layout again. Only the visible layout gets new text and a new image; the hidden
     * one keeps whatever it showed before.
     */
    public void bindData(Object object) {
        anchorData = (AnchorUpdateObject.Data) object;
        anchorId = anchorData.getAnchor_id();

        unsubLayout.setVisibility( anchorData.isSub() ? View.GONE : View.VISIBLE);
        subLayout.setVisibility( anchorData.isSub() ? View.VISIBLE : View.GONE);

        if (!anchorData.isSub()) {
            // Concatenating with "" turns a null name into the text "null" rather than passing
            // null to setText.
            unsubName.setText("" + anchorData.getName());
            ImageLoader.loadImagePlaceholder(context, unsubIcon, anchorData.getIcon());
        } else {
            subName.setText("" + anchorData.getName());
            ImageLoader.loadImagePlaceholder(context, subIcon, anchorData.getIcon());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_anchor_name || v.getId() == R.id.follow_anchor_sub_name) {
            if (!CommonConfig.isSkipAnchorEnabled()) {
                // The third argument is true only when the item's action template equals that one
                // fixed string.
                AppRouter.openDouyuAnchorPlay(GlobalApplication.getApplication(), "" + anchorId, "anchor_douyu".equals(anchorData.getAction_template()));
            }
        } else if (v.getId() == R.id.follow_subscribe) {
            // "4" is passed as the source argument, which is stored only when a favorite is added.
            if (toggleSubscribe("4")) {
                unsubName.requestFocus();
                subName.requestFocus();

                // The flag has not changed yet, so !isSub() is the new state. getAdapterPosition
                // can be NO_POSITION, and the adapter rejects that.
                if (clickListener != null)
                    clickListener.onAnchorSubClick(getAdapterPosition(), !anchorData.isSub());
            }
        }
    }

    /**
     * Returns true only when anchorData is set and the user is logged in. When logged out, it
     * opens the account screen with type 3 and returns false, so the listener is not told. The
     * remove path sends "0" and deletes the database row; the add path sends "1" and saves the
     * name, icon and source. The toast is chosen from the flag before the toggle: isSub true shows
     * the cancel toast.
     */
    private boolean toggleSubscribe(String from) {
        boolean handle = false;
        if (anchorData != null) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
            } else {
                String method = "";
                if (anchorData.isSub()) {
                    method = "0";
                    GlobalAnchorDataManager.getInstance().modifyAnchor(method, anchorData.getAnchor_id());
                    HandleDbManager.getInstance().remove(anchorData.getAnchor_id(), "anchor");
                } else {
                    method = "1";
                    GlobalAnchorDataManager.getInstance().modifyAnchor(method, anchorData.getAnchor_id());
                    HandleDbManager.getInstance().addFavorite(anchorData.getAnchor_id(), "anchor", anchorData.getName(), anchorData.getIcon(), from);
                }
                if (anchorData.isSub()) {
                    GlobalApplication.getInstance().showToastById(R.string.un_cancel_anchor_favorited);
                } else {
                    GlobalApplication.getInstance().showToastById(R.string.un_anchor_favorited);
                }
                handle = true;
            }
        }
        return handle;
    }

    public interface OnFollowAnchorClickListener{
        public void onAnchorSubClick(int position, boolean sub);
    }
}
