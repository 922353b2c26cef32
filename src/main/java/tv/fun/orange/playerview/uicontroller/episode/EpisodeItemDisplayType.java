/*
 * Defines one constant per episode item layout style. Each constant inflates its own item layout
 * and holder, adds spacing through an ItemDecoration, and reports how many items fit on one
 * screen. Each also gives the item width with the gap included, and the page offset, which is that
 * width times the per-screen count. For UP_DOWN_IMG_TXT and LEFT_RIGHT_IMG_TXT, showEpisode
 * records the gap chosen for the tab position in a field of the enum constant. That field is
 * shared by every list using the constant, so showEpisode must run before getItemWidth or
 * getPageOffset return the matching values.
 */
package tv.fun.orange.playerview.uicontroller.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeCommonViewHolder;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeDoubleViewHolder;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeImageTextViewHolder;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeSingleViewHolder;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemHolder;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemViewHolder;

import static tv.fun.orange.playerview.uicontroller.episode.EpisodeConstants.*;

public enum EpisodeItemDisplayType {
    COMMON("common") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, RecyclerView rv, final EpisodeDisplayType episodeDisplayType) {
            // Every call to showEpisode adds a new decoration. Calling it twice on the same
            // RecyclerView stacks the offsets.
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only a right gap is added, which suits a single row of items.
                    outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
                }
            };
            rv.addItemDecoration(itemDecoration);
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EPISODE_COMMON_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeItemViewHolder getEpisodeItemViewHolder(Context context) {
            // The layout is inflated with no parent, and the holder is stored in the view's tag
            // for later lookup.
            View v = LayoutInflater.from(context).inflate(R.layout.layout_episode_common_item, null);
            EpisodeCommonViewHolder holder = new EpisodeCommonViewHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // If the resources resolve to 101 px and 16 px, one page is (101 + 16) * 15 = 1755 px.
            return (EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * EPISODE_COMMON_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
        }

    },
    TXT_SINGLE("txt_single") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, final RecyclerView rv, final EpisodeDisplayType episodeDisplayType) {
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds a right gap and a bottom gap, both 16px.
                    outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                }
            };
            rv.addItemDecoration(itemDecoration);
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EPISODE_TXT_SINGLE_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeItemViewHolder getEpisodeItemViewHolder(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_episode_single_txt_item, null);
            EpisodeSingleViewHolder holder = new EpisodeSingleViewHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // With 408 px items and 16 px gaps, one page is (408 + 16) * 4 = 1696 px.
            return (EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * EPISODE_TXT_SINGLE_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
        }
    },
    /**
     * Uses the same gaps and sizes as TXT_SINGLE and differs only in its item layout and holder.
     */
    TXT_DOUBLE("txt_double") {
        @Override
        public void showEpisode(final EpisodeAdapter adapter, final RecyclerView rv, final EpisodeDisplayType episodeDisplayType) {
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                }
            };
            rv.addItemDecoration(itemDecoration);
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeItemViewHolder getEpisodeItemViewHolder(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_episode_double_txt_item, null);
            EpisodeDoubleViewHolder holder = new EpisodeDoubleViewHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            return (EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
        }
    },
    UP_DOWN_IMG_TXT("up_down_img_txt") {
        // Per-constant state that holds the gap resource. It starts at 24px and showEpisode
        // overwrites it.
        private int mItemSpaceRes = R.dimen.dimen_24px;

        @Override
        public void showEpisode(final EpisodeAdapter adapter, final RecyclerView rv, final EpisodeDisplayType episodeDisplayType) {
            // This is set before the decoration is built, so the width queries that follow agree
            // with the gap for this tab position.
            mItemSpaceRes = episodeDisplayType == EpisodeDisplayType.TAB_DOWN ? R.dimen.dimen_36px : R.dimen.dimen_24px;
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (episodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                    } else if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        if (AppType.isOrangeChildren()) {
                            // In the children app, each item gets 22px on its left and 14px on its
                            // right, so the space between neighbours is 22 + 14 = 36px. That
                            // matches the 36px gap in mItemSpaceRes.
                            outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                        } else {
                            outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                        }
                    }
                }
            };
            rv.addItemDecoration(itemDecoration);
            if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                // The cast requires the RecyclerView's parent to be a LinearLayout, otherwise it
                // throws ClassCastException. Left and top padding become 5px, and the existing
                // right and bottom padding are kept.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rv.getLayoutParams();
                lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px);
                rv.setLayoutParams(lp);
                rv.setPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), rv.getPaddingRight(), rv.getPaddingBottom());
            }
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeItemViewHolder getEpisodeItemViewHolder(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_episode_up_down_img_txt_item, null);
            EpisodeItemHolder holder = new EpisodeItemHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // The gap follows the tab position recorded in showEpisode: 24px with TAB_UP and
            // 36px with TAB_DOWN.
            return (EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(mItemSpaceRes)) * EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            // With TAB_DOWN and a 408 px item, this is 408 + 36 = 444 px.
            return EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(mItemSpaceRes);
        }
    },
    LEFT_RIGHT_IMG_TXT("left_right_img_txt") {
        // Starts at 16px. showEpisode switches it to 36px when the tab is below the items.
        private int mItemSpaceRes = R.dimen.dimen_16px;

        @Override
        public void showEpisode(final EpisodeAdapter adapter, final RecyclerView rv, final EpisodeDisplayType episodeDisplayType) {
            mItemSpaceRes = episodeDisplayType == EpisodeDisplayType.TAB_DOWN ? R.dimen.dimen_36px : R.dimen.dimen_16px;
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (episodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        // With the tab above, the gap is 16px on the right and 16px at the bottom.
                        outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                    } else if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        // The left-right style uses a 36px right gap with the tab below, and
                        // getItemWidth counts the same gap.
                        outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
                    }
                }
            };
            rv.addItemDecoration(itemDecoration);
            if (episodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rv.getLayoutParams();
                lp.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px);
                rv.setLayoutParams(lp);
                rv.setPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), rv.getPaddingRight(), rv.getPaddingBottom());
            }
        }

        @Override
        public int getEpisodeOneScreenNum() {
            return EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public EpisodeItemViewHolder getEpisodeItemViewHolder(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_episode_left_right_img_txt_item, null);
            EpisodeImageTextViewHolder holder = new EpisodeImageTextViewHolder(v);
            v.setTag(holder);
            return holder;
        }

        @Override
        public int getPageOffset() {
            // With TAB_UP this is (556 + 16) * 3 = 1716 px, and with TAB_DOWN it is (556 + 36) * 3
            // = 1776 px, assuming each dimen resolves to its named size.
            return (EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(mItemSpaceRes)) * EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM;
        }

        @Override
        public int getItemWidth() {
            return EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(mItemSpaceRes);
        }
    };

    /**
     * Stores the lowercase key that getDisplayTypeName returns.
     */
    EpisodeItemDisplayType(String episodeTypeName) {
        mEpisodeTypeName = episodeTypeName;
    }

    public abstract void showEpisode(EpisodeAdapter adapter, RecyclerView rv, EpisodeDisplayType episodeDisplayType);

    public String getDisplayTypeName() {
        return mEpisodeTypeName;
    }

    public abstract int getEpisodeOneScreenNum();

    public abstract EpisodeItemViewHolder getEpisodeItemViewHolder(Context context);

    public abstract int getPageOffset();

    public abstract int getItemWidth();

    private String mEpisodeTypeName;

}
