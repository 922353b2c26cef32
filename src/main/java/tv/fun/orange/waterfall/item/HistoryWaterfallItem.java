/*
 * Binds a waterfall poster cell that can switch to a watch-history view. When the bound item's
 * action template is "collect" and the stored history JSON has a non-empty "data" array, the
 * newest record fills a single-item entry beside an all-history entry, and the normal container is
 * hidden. Otherwise the container shows the ordinary poster from PosterItem2. bindData and
 * resetState both read the history from HandleDbManager, and onClick routes each of the three
 * views to its own target.
 */
package tv.fun.orange.waterfall.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.favoritedb.Media;
import tv.fun.orange.waterfall.R;

public class HistoryWaterfallItem extends PosterItem2 {
    private Context itemContext;
    private ViewGroup containerView;
    private TvRelativeLayout singleLayout;
    private TvRelativeLayout allLayout;
    private TextView newestTitle;
    private TextView progressText;
    /**
     * True while the history layout is shown instead of the default container.
     */
    private boolean showingCollect;
    /**
     * The newest history record parsed by bindHistory, opened by the single-item entry.
     */
    private MediaExtend historyMedia;
    private MediaExtend boundExtend;

    public HistoryWaterfallItem(View itemView, int viewType) {
        super(itemView, viewType);
        this.itemContext = itemView.getContext();
        this.containerView = (ViewGroup) itemView.findViewById(R.id.container);
        this.containerView.setOnClickListener(this);
        this.singleLayout = (TvRelativeLayout) itemView.findViewById(R.id.youku_history_item_single);
        // Bringing the focused entry to the front lets it draw over its overlapping sibling while
        // focused.
        this.singleLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.bringToFront();
                }
            }
        });
        this.singleLayout.setOnClickListener(this);
        this.allLayout = (TvRelativeLayout) itemView.findViewById(R.id.youku_history_item_all_container);
        this.allLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.bringToFront();
                }
            }
        });
        this.allLayout.setOnClickListener(this);
        this.newestTitle = (TextView) itemView.findViewById(R.id.youku_history_newest_title);
        this.progressText = (TextView) itemView.findViewById(R.id.youku_history_progress);
    }

    /**
     * Re-reads history for the current data. With empty stored JSON the previous showingCollect
     * value is kept, and a parse failure turns history mode off.
     */
    public void resetState() {
        String strData = HandleDbManager.getInstance().getHistoryJson();
        try {
            if (!TextUtils.isEmpty(strData)) {
                JSONArray dataArray = new JSONObject(strData).getJSONArray("data");
                if (dataArray == null || dataArray.length() <= 0 || !"collect".equals(((MediaExtend) this.boundData).getAction_template())) {
                    this.showingCollect = false;
                } else {
                    this.showingCollect = true;
                    bindHistory(dataArray.getJSONObject(0));
                }
            }
        } catch (JSONException e) {
            this.showingCollect = false;
            e.printStackTrace();
        }
        // History mode only swaps layouts. The default path rebinds the last bound item so the
        // ordinary poster is redrawn.
        if (this.showingCollect) {
            showHistoryLayout();
            return;
        }
        showDefaultLayout();
        bindData(this.boundExtend);
    }

    private void showHistoryLayout() {
        this.containerView.setVisibility(View.GONE);
        this.allLayout.setVisibility(View.VISIBLE);
        this.singleLayout.setVisibility(View.VISIBLE);
    }

    private void showDefaultLayout() {
        this.containerView.setVisibility(View.VISIBLE);
        this.allLayout.setVisibility(View.GONE);
        this.singleLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean bindData(Object data) {
        MediaExtend mExtend = (MediaExtend) data;
        String strData = HandleDbManager.getInstance().getHistoryJson();
        try {
            JSONArray dataArray = new JSONObject(strData).getJSONArray("data");
            // History mode needs both a non-empty "data" array and the "collect" template. Only
            // the first array entry is used.
            if (dataArray == null || dataArray.length() <= 0 || !"collect".equals(mExtend.getAction_template())) {
                this.showingCollect = false;
            } else {
                this.showingCollect = true;
                bindHistory(dataArray.getJSONObject(0));
            }
        } catch (JSONException e) {
            this.showingCollect = false;
            e.printStackTrace();
        }
        this.boundExtend = (MediaExtend) data;
        boolean isBind;
        // In history mode the base bind still runs so the inherited data is updated, but true is
        // returned whatever the base reports.
        if (this.showingCollect) {
            super.bindData(data);
            showHistoryLayout();
            return true;
        }
        showDefaultLayout();
        isBind = super.bindData(data);
        return isBind;
    }

    /**
     * Counts whole minutes with a minimum of one. For example, time 150 gives 150/60 = 2, so
     * minute 2, and time 45 gives minute 1.
     */
    private String formatWatchTime(int time, String unit) {
        StringBuilder result = new StringBuilder();
        result.append("看至").append(time >= 60 ? "第" + (time / 60) + "分钟" : "第1分钟");
        return result.toString();
    }

    private void bindHistory(JSONObject jo) {
        this.historyMedia = Media.fromJson(jo);
        if (this.historyMedia != null) {
            TextView textView = this.newestTitle;
            textView.setText(this.historyMedia.getName());
            StringBuilder sb;
            String mtype = this.historyMedia.getMtype();
            // Single items show minutes watched, "variety" items show their episode index with
            // period wording, and all others show it with episode wording.
            if (this.historyMedia.getIs_single() == 1) {
                sb = new StringBuilder();
                sb.append(formatWatchTime(this.historyMedia.getPlay_duration(), this.historyMedia.getDuration()));
            } else if ("variety".equals(mtype)) {
                sb = new StringBuilder();
                sb.append("看至 ").append(this.historyMedia.getEpisode_index());
                sb.append(" 期");
            } else {
                sb = new StringBuilder();
                sb.append("看至第").append(this.historyMedia.getEpisode_index());
                sb.append("集");
            }

            this.progressText.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.youku_history_item_single) {
            openCurrentMedia();
        } else if (viewId == R.id.youku_history_item_all_container) {
            openHistoryPage();
        } else if (viewId == R.id.container) {
            // The default container opens the bound item itself.
            MediaClickHelper.doMediaClick(v.getContext(), boundExtend);
        } else {
            super.onClick(v);
        }
    }

    private void openHistoryPage() {
        // The all-history entry opens a new MediaExtend whose only field set is the "history"
        // action template.
        MediaExtend mediaExtend = new MediaExtend();
        mediaExtend.setAction_template("history");
        MediaClickHelper.doMediaClick(this.itemContext, mediaExtend);
    }

    private void openCurrentMedia() {
        // Does nothing when no history record was parsed.
        if (this.historyMedia != null) {
            MediaClickHelper.doMediaClick(GlobalApplication.getApplication(), this.historyMedia);
        }
    }
}
