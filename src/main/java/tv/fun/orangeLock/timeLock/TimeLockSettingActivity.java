/*
 * Lets the user pick a viewing-time limit from a three-column grid and saves it. setupList builds
 * one TimeLockSet per entry of the time_lock_time int array, pairs each with the
 * time_lock_time_text string at the same index, and ticks the index saved earlier. Item clicks go
 * from the adapter to the listener registered in setupList. lockType is read from the intent in
 * onCreate before setupList runs, because it decides which index preference is read and written. A
 * click writes the value, text, index, type and on/off flags to PrefsHelper, hands a
 * TimeLockChangedEvent to EventBus, shows a toast and finishes.
 */
package tv.fun.orangeLock.timeLock;

import android.content.Context;
import android.funsupport.v7.widget.DefaultItemAnimator;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;
import tv.fun.orangeLock.R;
import tv.fun.orangeLock.timeLock.event.TimeLockChangedEvent;
import tv.fun.orangeLock.timeLock.bean.TimeLockSet;

/**
 * 时长设置
 */
@Route(path = "/lock/lock_setting")
public class TimeLockSettingActivity extends BaseUMActivity {
    /**
     * Type values are passed as the "key_time_lock_type" extra and stored under the preference of
     * the same name. TimeLockTimeManagerActivity compares against them to choose which row shows
     * the saved text.
     */
    public static final int TIME_LOCK_TYPE_FREQUENCY = 1;
    public static final int TIME_LOCK_TYPE_DAILY = 2;

    private RecyclerViewExt recyclerView;
    private GridLayoutManager layoutManager;
    private TimeLockSetAdapter adapter;
    private List<TimeLockSet> timeLockSets;
    /**
     * Stays -1 when the intent has no type extra. In that case setupList reads neither index
     * preference and the click handler writes neither of them, nor the type preference.
     */
    private int lockType = -1;
    /**
     * Position of the ticked cell in timeLockSets. It is also the value persisted under the index
     * key for the current type.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedShake(false);
        setContentView(R.layout.activity_time_lock_setting);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        lockType = getIntent().getIntExtra("key_time_lock_type", -1);
        setupList();
    }

    /**
     * The two resource arrays are read by the same index, so the text array must be at least as
     * long as the time array or the loop throws at setShowText. If key_set_time_lock is off, or
     * lockType is -1, index 0 is ticked. If the saved index is past the end of the array, no cell
     * is ticked.
     */
    private void setupList(){
        timeLockSets = new ArrayList<>();
        int[] times = getResources().getIntArray(R.array.time_lock_time);
        String[] textStrings = getResources().getStringArray(R.array.time_lock_time_text);
        // 初始化第一次保存的数据
        if (PrefsHelper.getInstance().getBoolean("key_set_time_lock")) {
            if (lockType == TIME_LOCK_TYPE_FREQUENCY){
                selectedIndex = PrefsHelper.getInstance().getInt("key_set_looked_time_index_frequency");
            }else if (lockType == TIME_LOCK_TYPE_DAILY){
                selectedIndex = PrefsHelper.getInstance().getInt("key_set_looked_time_index_daily");
            }
        }else {
            selectedIndex = 0;
        }
        // Exactly one entry ends up selected when selectedIndex is in range. For example, a saved
        // daily index of 2 ticks only the third cell.
        for (int i = 0; i<times.length;i++){
            TimeLockSet timeLockSet = new TimeLockSet();
            if (selectedIndex == i){
                timeLockSet.setSelected(true);
            }else {
                timeLockSet.setSelected(false);
            }
            timeLockSet.setTimeValue(times[i]);
            timeLockSet.setShowText(textStrings[i]);
            timeLockSets.add(timeLockSet);
        }

        recyclerView = (RecyclerViewExt) findViewById(R.id.recycler_time_set);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new GridLayoutManager(this,3);
        adapter = new TimeLockSetAdapter(this,timeLockSets);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Runs on the main thread when a grid cell is clicked. Every preference is written before
        // the event is sent and the activity finishes, so anything reacting to the event reads the
        // new values.
        adapter.setItemListener(new onTimeLockSetListener() {
            @Override
            public void onSetClick(int position) {
                //先把之前的去了
                if (selectedIndex != -1){
                    // Untick the old cell first and redraw only that position, so the list never
                    // shows two ticks.
                    timeLockSets.get(selectedIndex).setSelected(false);
                    adapter.notifyItemChanged(selectedIndex);
                }
                //与时间有关的值存起来
                int seconds = timeLockSets.get(position).getTimeValue();
                // Stores the raw int from the time_lock_time array for the chosen cell, not its
                // index.
                PrefsHelper.getInstance().putInt("key_set_looked_time",seconds);

                timeLockSets.get(position).setSelected(true);
                adapter.notifyItemChanged(position);
                selectedIndex = position;
                //与时间相关的索引值存到磁盘
                if (lockType == TIME_LOCK_TYPE_FREQUENCY){
                    // Only one limit type is kept at a time. Saving one type resets the other
                    // type's index to 0, so reopening the other screen ticks its first entry.
                    PrefsHelper.getInstance().putInt("key_set_looked_time_index_frequency", position);
                    PrefsHelper.getInstance().putInt("key_set_looked_time_index_daily", 0);
                } else if (lockType == TIME_LOCK_TYPE_DAILY){
                    PrefsHelper.getInstance().putInt("key_set_looked_time_index_daily", position);
                    PrefsHelper.getInstance().putInt("key_set_looked_time_index_frequency", 0);
                }

                //把“时间到”的字段含值改了
                PrefsHelper.getInstance().putBoolean("key_time_out", false);
                //把text值存在磁盘
                PrefsHelper.getInstance().putString("key_set_looked_time_text",timeLockSets.get(position).getShowText());

                // The type is recorded only when the intent carried one.
                // TimeLockTimeManagerActivity reads it back to decide which row shows
                // key_set_looked_time_text.
                if (lockType != -1){
                    PrefsHelper.getInstance().putInt("key_time_lock_type", lockType);
                }
                // Position 0 is handled as turning the lock off (key_set_time_lock false); any
                // other position turns it on. Both paths reset key_looked_time to 0. Example:
                // picking position 2 on the daily screen stores daily index 2 and frequency index
                // 0, sets key_set_time_lock true, and reports click type "33" with that cell's
                // time value as addr.
                if (position != 0){
                    PrefsHelper.getInstance().putBoolean("key_set_time_lock", true);
                    PrefsHelper.getInstance().putInt("key_looked_time", 0);
                    String clickType = "";
                    // Only the frequency type selects "32". Daily, and a missing type (-1), both
                    // fall through to "33".
                    if (lockType == TIME_LOCK_TYPE_FREQUENCY){
                        clickType = "32";
                    }else {
                        clickType = "33";
                    }
                    ClickReportInfo clickReportInfo = ClickReportInfo.copyInstance();
                    clickReportInfo.setClickType(clickType);
                    clickReportInfo.setAddr(String.valueOf(timeLockSets.get(position).getTimeValue()));
                    ReportUtil.reportClick(clickReportInfo);//上报
                }else {
                    PrefsHelper.getInstance().putBoolean("key_set_time_lock", false);
                    PrefsHelper.getInstance().putInt("key_looked_time", 0);
                }
                //时间锁更新事件
                EventBus.getDefault().post(new TimeLockChangedEvent());
                // Confirms the save with a toast, then closes the screen and returns to the
                // caller.
                GlobalApplication.getInstance().showToast(getResources().getString(R.string.time_lock_set_time_success));
                finish();
            }
        });
    }

    /**
     * Holds the same list instance as the activity, so setSelected calls made in the listener
     * appear after notifyItemChanged without copying data.
     */
    class TimeLockSetAdapter extends RecyclerView.Adapter{
        Context context;
        List<TimeLockSet> timeLockSets;
        onTimeLockSetListener itemListener;

        public void setItemListener(onTimeLockSetListener itemListener) {
            this.itemListener = itemListener;
        }

        public TimeLockSetAdapter(Context context,List<TimeLockSet> timeLockSets) {
            this.context = context;
            this.timeLockSets = timeLockSets;
        }

        public TimeLockSetViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_time_set_item,parent,false);
            return new TimeLockSetViewHolder(view);
        }

        /**
         * The click listener captures the bound position. This stays valid because the list is
         * never resized after setupList fills it.
         */
        public void bindHolder(TimeLockSetViewHolder holder, final int position) {
            holder.tipView.setText(timeLockSets.get(position).getShowText());

            if (timeLockSets.get(position).isSelected()) {
                holder.tagView.setImageResource(R.drawable.time_lock_set_tag);
            } else {
                // Holders are recycled, so the tag must be cleared explicitly or a reused cell
                // would keep a stale tick.
                holder.tagView.setImageDrawable(null);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        itemListener.onSetClick(position);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TimeLockSetViewHolder) holder, position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which is enough here because the list is fixed.
            return position;
        }

        @Override
        public int getItemCount() {
            return timeLockSets.size();
        }
    }

    class TimeLockSetViewHolder extends RecyclerView.ViewHolder{
        TvRelativeLayout itemLayout;
        ImageView tagView;
        TextView tipView;

        public TimeLockSetViewHolder(View itemView) {
            super(itemView);
            itemLayout = (TvRelativeLayout) itemView.findViewById(R.id.rl_time_lock_set_item);
            tagView = (ImageView) itemView.findViewById(R.id.iv_time_set_item_tag);
            tipView = (TextView) itemView.findViewById(R.id.tv_time_set_item_tip);
        }
    }

    /**
     * Called by the adapter with the clicked cell's position; the activity's implementation does
     * all saving.
     */
    interface onTimeLockSetListener{
        void onSetClick(int position);
    }
}
