/*
 * Shows the user's exchange records in a vertical list and reacts to remote-control focus and
 * clicks. onCreate sets up the layout and background, builds the recycler view and adapter, then
 * calls loadRecords. loadRecords shows a loading bar and requests the records from the server. On
 * success the list goes to the adapter and focus returns to the last focused row. On failure a
 * toast is shown. The adapter reports clicks and focus changes through IItemListener, and the
 * activity remembers the focused position and picks an action from the record's status and
 * commodity type.
 */
package tv.fun.orange.growth.mission;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.recyclerview.GrowthRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.SafeLinearLayoutManager;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.ExchangeRecord;
import tv.fun.orange.growth.dialog.DialogHelper;
import tv.fun.orange.growth.requests.GrowthApi;
import tv.fun.orange.growth.requests.response.ResGetRecords;
import tv.fun.orange.utils.BackgroundHelper;

public class ExchangeRecordActivity extends BaseUMActivity{
    private final String logTag = "ExchangeRecordActivity";

    private GrowthRecyclerView recyclerView;
    private ExchangeRecordAdapter adapter;
    /**
     * This is the last adapter position that gained focus, and it starts at 0. It is read by
     * restoreFocus once records load, and it is not changed when an item loses focus.
     */
    private int focusedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);

        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        initRecyclerView();
        loadRecords();
    }

    private void initRecyclerView() {
        recyclerView = (GrowthRecyclerView) findViewById(R.id.exchange_record_recyclerView);
        // 1 = vertical orientation
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(GlobalApplication.getApplication(),
                1,false);

        // The dimension is tripled for both scroll offsets. For example, if it resolves to 160
        // pixels, each offset is 480.
        int priduceRecordSpace = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_160px) * 3;

        recyclerView.setNeedRefreshNoScrap(true);
        recyclerView.setScrollOffsets(priduceRecordSpace,priduceRecordSpace);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ExchangeRecordAdapter();
        // The listener is attached before setAdapter, so it is already in place for the first
        // bind.
        adapter.setItemListener(new IItemListener() {

            @Override
            public void onItemClick(int position, ExchangeRecord record) {
                if (record != null){
                    Log.d(logTag, "ExchangeRecord onItemClick: " + position);
                    // Status 3 is checked first, so an expired record shows the expired toast even
                    // if it is a product. Type checks ignore case and tolerate a null type because
                    // the literal is on the left. Any other type does nothing.
                    if (record.getStatus() == 3){
                        //toast过期
                        GlobalApplication.getInstance().showToastById(R.string.prize_expired);
                    }else if ("product".equalsIgnoreCase(record.getCommodityType())
                            || "exchangeCode".equalsIgnoreCase((record.getCommodityType()))){
                        DialogHelper.showRecordDialog(getSupportFragmentManager(), record);
                    }else if ("filmTicket".equalsIgnoreCase(record.getCommodityType()) ||
                            "vip".equalsIgnoreCase((record.getCommodityType()))){
                        GlobalApplication.getInstance().showToastById(R.string.growth_record_virtual_prize_toast);
                    }
                }
            }

            @Override
            public void onItemFocusChanged(int position, boolean hasFocus) {
                // Only gaining focus is stored, so focusedPosition keeps the last focused row
                // after focus moves away.
                if (hasFocus) {
                    Log.d(logTag, "ExchangeRecord onItemFocusChanged: " + position + " hasFocus=true");
                    focusedPosition = position;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadRecords() {
        // The bar is dismissed in both onRecordsLoaded and onFail, so every outcome of the request
        // closes it.
        LoadingBar.getInstance().show(this);
        GrowthApi.getExchangeRecords(new ComCallbackAdapter() {
            @Override
            protected void onSuccess(Object obj) {
                // Assumes the success payload is a ResGetRecords. Anything else throws a
                // ClassCastException here.
                onRecordsLoaded((ResGetRecords) obj);
            }

            protected void onRecordsLoaded(ResGetRecords resObj) {
                LoadingBar.getInstance().dismiss();
                // Missing data or records leave the list as it was and show no toast.
                if (resObj.getData() == null || resObj.getData().getRecords() == null || adapter == null || recyclerView == null) {
                    return;
                }

                adapter.setRecords(resObj.getData().getRecords());
                restoreFocus(recyclerView.getLayoutManager(), focusedPosition);
            }

            @Override
            protected void onFailure(int errCode, String msg) {
                LoadingBar.getInstance().dismiss();
                if (TextUtils.isEmpty(msg)) {
                    // Falls back to a generic load-failure string when the server gives no
                    // message.
                    msg = getString(R.string.growth_load_data_fail);
                }
                GlobalApplication.getInstance().showToast(msg);
            }
        });
    }

    private void restoreFocus(final RecyclerView.LayoutManager layoutManager, final int position) {
        // The 100 ms delay gives the layout after notifyDataSetChanged a chance to create rows. If
        // the remembered position has no laid-out view, focus goes to the recycler view itself.
        recyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    view.requestFocus();
                } else {
                    recyclerView.requestFocus();
                }
            }
        }, 100);
    }

    /**
     * Lets the adapter report to the activity without knowing what clicks or focus changes do.
     */
    public interface IItemListener {
        void onItemClick(int position, ExchangeRecord record);

        void onItemFocusChanged(int position, boolean hasFocus);
    }

    /**
     * An inner class, so it can inflate rows with the activity as context.
     */
    public class ExchangeRecordAdapter extends RecyclerView.Adapter{
        private List<ExchangeRecord> records;
        private IItemListener itemListener;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // This cast holds because createHolder always returns an ItemViewHolder.
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void setItemListener(IItemListener itemListener) {
            this.itemListener = itemListener;
        }

        /**
         * The list is kept by reference, and every row is rebound.
         */
        public void setRecords(List<ExchangeRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @NonNull
        public ItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExchangeRecordActivity.this).inflate(R.layout.item_exchange_record_list, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindHolder(@NonNull ItemViewHolder holder, int position) {
            // records is non-null here, because getItemCount reports 0 rows while it is null.
            final ExchangeRecord record = records.get(position);
            if (record == null) {
                return;
            }
            // Both listeners are replaced on every bind, so a recycled holder reports its current
            // position and record.
            final int adapterPosition = position;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(adapterPosition, record);
                    }
                }
            });
            holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus) {
                    if (itemListener != null) {
                        itemListener.onItemFocusChanged(adapterPosition, hasFocus);
                    }
                }
            });

            holder.prizeNameView.setText(record.getCommodityName());

            // The view is hidden first because holders are recycled. Without this, a record with
            // no invalid time could keep the visibility left by a previous item.
            holder.endTimeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(record.getInvalidTime())) {
                holder.endTimeView.setVisibility(View.VISIBLE);
                holder.endTimeView.setText(record.getInvalidTime());
            }

            // The arrow is a glyph drawn with the shared icon typeface, not an image.
            holder.arrowView.setTypeface(ResourceCache.getIconTypeface());
            holder.arrowView.setText(" \ue607");
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView prizeNameView; // 商品名称
            TextView endTimeView; // 商品有效期
            TextView arrowView; //向右小箭头

            public ItemViewHolder(View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView.findViewById(R.id.ll_item);
                prizeNameView = (TextView) itemView.findViewById(R.id.tv_prize_name);
                endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
                arrowView = (TextView) itemView.findViewById(R.id.record_right_arrow);
            }
        }
    }
}
