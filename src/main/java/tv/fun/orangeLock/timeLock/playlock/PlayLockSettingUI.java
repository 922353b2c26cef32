/*
 * Builds a four-column grid of play-lock limits from two parallel resource arrays and marks the
 * saved choice. On a click it saves the new limit to PrefsHelper, tells the play-lock service, and
 * calls the owner's listener. The owner must call inflateLayout before initList, because initList
 * looks up the RecyclerView inside the inflated container. TimeLockAdapter only renders
 * TimeLockSet items and forwards clicks. Selection state lives in selectedIndex and the items'
 * flags, which initList's click handler keeps in step.
 */
package tv.fun.orangeLock.timeLock.playlock;

import android.content.Context;
import android.funsupport.v7.widget.DefaultItemAnimator;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.bean.TimeLockSet;
import tv.fun.orangeLock.timeLock.event.TimeLockChangedEvent;

public class PlayLockSettingUI {
    private Context context;
    private ViewGroup container;

    private TimeLockAdapter adapter;
    private RecyclerViewExt recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * The same list instance is passed to the adapter, so a flag changed here shows once
     * notifyItemChanged rebinds that item.
     */
    private List<TimeLockSet> timeLockSets;
    private onTimeLockSetListener listener;
    /**
     * Index of the checked entry; it must match the one TimeLockSet whose selected flag is true.
     */
    private int selectedIndex = 0;

    public PlayLockSettingUI(Context context){
        this.context = context;
    }

    public void setOnTimeLockSetListener(onTimeLockSetListener listener) {
        this.listener = listener;
    }

    public ViewGroup inflateLayout(int layoutId){
        // Kept in container because initList searches it for the RecyclerView.
        container = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        return container;
    }

    public void initList(int itemLayoutId){
        timeLockSets = new ArrayList<>();
        // Both arrays are read at the same index, so the text array needs at least as many entries
        // as the value array.
        int[] timeLockList = context.getResources().getIntArray(R.array.child_time_lock_time);
        String[] timeLockText = context.getResources().getStringArray(R.array.child_time_lock_time_text);
        // Without a stored lock, index 0 is preselected, and the click handler treats that entry
        // as no lock.
        if(PrefsHelper.getInstance().getBoolean(PlayLockManager.KEY_HAS_SET_PLAY_LOCK)){
            selectedIndex = PrefsHelper.getInstance().getInt(PlayLockManager.KEY_LAST_SELECT_LOCK_INDEX);

        }else {
            selectedIndex = 0;
        }
        Log.d("PlayLockSettingUI", "initUI last select index:" + selectedIndex);
        for(int i = 0; i < timeLockList.length; i++){
            TimeLockSet info = new TimeLockSet();
            if(selectedIndex == i) {
                info.setSelected(true);
            } else{
                info.setSelected(false);
            }
            info.setTimeValue(timeLockList[i]);
            info.setShowText(timeLockText[i]);
            timeLockSets.add(info);
        }

        recyclerView = (RecyclerViewExt) container.findViewById(R.id.recycler_time_set);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged redraws the old and new items in place
        // without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        layoutManager = new GridLayoutManager(context, 4);
        adapter = new TimeLockAdapter(context, itemLayoutId, timeLockSets);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new onTimeLockSetListener() {
            @Override
            public void onSetClick(int position) {
                // Clicking the current choice only logs; nothing is saved and the listener is not
                // called.
                if (selectedIndex == position) {
                    Log.e("===PlayLockSettingUI====", "===设置了相同的是时长==");
                } else {
                    if (selectedIndex != -1) {
                        timeLockSets.get(selectedIndex).setSelected(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    // The old value is read before the new one is written so the service receives
                    // both, for example 0 then 1800.
                    int oldSelectTime = PrefsHelper.getInstance().getInt(PlayLockManager.KEY_LAST_SELECT_LOCK_TIME);
                    int newSelectTime = timeLockSets.get(position).getTimeValue();
                    AppRouter.getPlayLockService().onLockSettingChange(oldSelectTime, newSelectTime);
                    PrefsHelper.getInstance().putInt(PlayLockManager.KEY_LAST_SELECT_LOCK_TIME, newSelectTime);
                    PrefsHelper.getInstance().putInt(PlayLockManager.KEY_LAST_SELECT_LOCK_INDEX, position);
                    PrefsHelper.getInstance().putString(PlayLockManager.KEY_LAST_SELECT_LOCK_TEXT,timeLockSets.get(position).getShowText());

                    timeLockSets.get(position).setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedIndex = position;
                    //上报
                    if (position != 0) {
                        PrefsHelper.getInstance().putBoolean(PlayLockManager.KEY_HAS_SET_PLAY_LOCK, true);
                        ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
                        clickInfo.setClickType("33");
                        clickInfo.setAddr(String.valueOf(timeLockSets.get(position).getTimeValue()));
                        //埋点上报
                        ReportUtil.reportClick(clickInfo);

                    } else {//不锁定时要清除标识
                        PrefsHelper.getInstance().putBoolean(PlayLockManager.KEY_HAS_SET_PLAY_LOCK, false);
                    }
                    //发送更新数据的EventBus
                    EventBus.getDefault().post(new TimeLockChangedEvent());
                    // The toast and the listener call run only for a real change, after the saved
                    // prefs and the TimeLockChangedEvent created just above.
                    GlobalApplication.getInstance().showToast(context.getResources().getString(R.string.time_lock_set_time_success));

                    // PlayLockSettingActivity's listener finishes the screen at this point.
                    if(listener != null){
                        listener.onSetClick(position);
                    }
                }
            }
        });
    }

    /**
     * Renders TimeLockSet items and forwards item clicks to the listener given by
     * setOnItemClickListener; it shares the outer class's list.
     */
    class TimeLockAdapter extends RecyclerView.Adapter {
        Context context;
        List<TimeLockSet> timeLockSets;
        onTimeLockSetListener listener;
        int layoutResId;

        public void setOnItemClickListener(onTimeLockSetListener listener) {
            this.listener = listener;
        }

        public TimeLockAdapter(Context context, int layoutResId, List<TimeLockSet> itemInfoList) {
            this.context = context;
            this.layoutResId = layoutResId;
            timeLockSets = itemInfoList;
        }

        public TimeLockViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            TimeLockViewHolder viewHolder = new TimeLockViewHolder(contentView);
            return viewHolder;
        }

        /**
         * The selected item shows the tag image and requests focus, so D-pad focus lands on the
         * current choice when it binds. The click handler captures the bind-time position, which
         * stays valid because the list is built once and never reordered.
         */
        public void bindViewHolder(TimeLockViewHolder viewHolder, final int position) {
            viewHolder.tipText.setText(timeLockSets.get(position).getShowText());
            if (timeLockSets.get(position).isSelected()) {
                viewHolder.tagImage.setImageResource(R.drawable.child_play_lock_item_select);
                viewHolder.tagImage.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setFocusable(true);
                viewHolder.itemLayout.requestFocus();
            } else {
                viewHolder.tagImage.setImageDrawable(null);
                viewHolder.tagImage.setVisibility(View.GONE);
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSetClick(position);
                    }
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return timeLockSets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TimeLockViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }

    /**
     * Caches the three views that bindViewHolder updates on each bind.
     */
    class TimeLockViewHolder extends RecyclerView.ViewHolder {
        ImageView tagImage;
        TextView tipText;
        TvRelativeLayout itemLayout;

        public TimeLockViewHolder(View itemView) {
            super(itemView);
            itemLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_time_lock_set_item);
            tagImage = (ImageView) itemView.findViewById(R.id.iv_time_set_item_tag);
            tipText = (TextView) itemView.findViewById(R.id.tv_time_set_item_tip);
        }
    }

    /**
     * Used at two levels: the adapter reports raw clicks to initList's handler, and that handler
     * reports saved changes to the owner.
     */
    interface onTimeLockSetListener {
        void onSetClick(int position);
    }
}
