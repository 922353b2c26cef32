/*
 * Lists blocked media entries in a RecyclerView, each row showing a poster, a title and two
 * focusable buttons. Focus changes on those buttons record which row was selected and which last
 * lost focus, and both are forwarded to the activity's listener. Clicking a row's remove button
 * opens a dialog with that row's media id and name. The adapter registers itself on the default
 * EventBus when it is built, and a ChildBlackChangeEvent later removes the selected row on the
 * main thread. The focus listener must be set before any focus change or event arrives, since it
 * is called without a null check.
 */
package tv.fun.orange.ui.setting;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.event.ChildBlackChangeEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.playerview.uicontroller.dialog.ChildBlackDialog;

public class ChildBlackAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference, so removeItem changes the caller's list directly.
     */
    private List<MediaExtend> items;
    private Context context;
    private LayoutInflater inflater;
    private ChildBlackActivity.loseItemFocusListener loseFocusListener;
    /**
     * Adapter position of the row whose button most recently gained focus; the change event
     * removes this row.
     */
    private int selectedPosition = 0;
    /**
     * Adapter position of the row whose button most recently lost focus; it is -1 when
     * RecyclerView reported no position for that row.
     */
    private int lostFocusPosition = 0;
    /**
     * A single dialog is reused for every row's remove request.
     */
    ChildBlackDialog  dialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ChildBlackViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ChildBlackAdapter(Context context, List<MediaExtend> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        dialog = new ChildBlackDialog(context);

	    // Registration lets onEventMainThread receive ChildBlackChangeEvent posts; the
	    // isRegistered check prevents EventBus from throwing on a second registration of the same
	    // object.
	    if (!EventBus.getDefault().isRegistered(this))
		    EventBus.getDefault().register(this);
    }

    public ChildBlackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ChildBlackViewHolder(inflater.inflate(R.layout.app_child_black_item_layout, parent, false));
    }

    public void bindItem(ChildBlackViewHolder holder, int position) {
        // Binding is skipped when no list was supplied, and getItemCount reports 0 in that case
        // too.
        if(items != null){
            holder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public void setLoseItemFocusListener(ChildBlackActivity.loseItemFocusListener loseFocusListener) {
        this.loseFocusListener = loseFocusListener;
    }

    /**
     * Only the removed position is notified, so the rows after it shift down by one without a full
     * rebind.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChildBlackChangeEvent event)
	{
		// The removed index is then passed to the listener's refreshFocus, so the listener sees
		// the position that is now empty or holds the next row.
		removeItem(selectedPosition);
		loseFocusListener.refreshFocus(selectedPosition);
	}

    public class ChildBlackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        private ImageView posterView;
        private TextView titleView;
        private TvRelativeLayout removeButton;
        private TvRelativeLayout infoButton;

        public ChildBlackViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.poster);
            titleView = (TextView) itemView.findViewById(R.id.title);
            removeButton = (TvRelativeLayout) itemView.findViewById(R.id.black_remove);
            infoButton  = (TvRelativeLayout) itemView.findViewById(R.id.black_info);
            infoButton.setOnClickListener(this);
            infoButton.setOnFocusChangeListener(this);
            removeButton.setOnClickListener(this);
            removeButton.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, this row is recorded and reported. If focus came from a different
            // row, that row is reported as lost. If the previous row had no adapter position (-1),
            // selectFocus is called again for the next index instead. For example, when focus
            // moves from row 2 to row 3, the listener gets selectFocus(3) and then loseFocus(2).
            if(hasFocus){

                selectedPosition = getAdapterPosition();
                loseFocusListener.selectFocus(selectedPosition);

                if(selectedPosition != lostFocusPosition) {
                    if(lostFocusPosition != -1) {
                        loseFocusListener.loseFocus(lostFocusPosition);
                    } else {
                        loseFocusListener.selectFocus(selectedPosition  + 1);
                    }
                }
            } else {
                // Only the position is recorded here; the loss is reported when another row gains
                // focus.
                lostFocusPosition = getAdapterPosition();
            }
        }

        @Override
        public void onClick(View v) {
            // Only the remove button carries a tag, set in bind, so clicks on the info button do
            // nothing here.
            if(v.getId() == R.id.black_remove && v.getTag() != null) {
                MediaExtend media = (MediaExtend) v.getTag();
                dialog.showRemoveBlack(media.getMedia_id(), media.getMedia_name());
            }
        }

	    public void bind(MediaExtend media) {
		    titleView.setText(media.getMedia_name());
		    ImageLoader.loadImageWithType(
				    GlobalApplication.getApplication().getApplicationContext(),
				    11,
				    posterView, media.getPoster());
		    // The tag links the button back to its media, so onClick can read the id and name
		    // without looking up the list.
		    removeButton.setTag(media);
        }
    }

}
