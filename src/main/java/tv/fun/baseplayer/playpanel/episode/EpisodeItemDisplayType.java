/*
 * Each constant describes one way of laying out episode items: how many items fill one page, which
 * item layout and holder to inflate, what spacing each item gets, and the pixel width of one item
 * and of one page. The string given to each constant is the name findDisplayType matches. The
 * per-page count drives EpisodeHelper's tab pages, so changing a count changes both the spacing
 * rules here and the tab ranges there. showEpisode adds a new ItemDecoration on each call, and
 * RecyclerView sums the offsets of all its decorations, so call it once per RecyclerView.
 */
package tv.fun.baseplayer.playpanel.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.baseplayer.playpanel.episode.holder.BaseEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.TextEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.DoubleTextEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.UpDownEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.SingleTextEpisodeViewHolder;
import tv.fun.baseplayer.playpanel.episode.holder.ChildEpisodeViewHolder;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.customize.AppType;

public enum EpisodeItemDisplayType {

	//普通正常显示
	COMMON("common") {
		@Override
		public void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType) {
			episodeView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
					parent.getAdapter().getItemCount();
					// Spacing depends on where the item falls within its page of 15. The last item
					// of each page (position+1 a multiple of 15, e.g. positions 14 and 29) gets a
					// dimen_48px right gap; every other item, including position 0, gets
					// dimen_16px. No item gets a left, top or bottom offset.
					int indexInScreen = position % getEpisodeOneScreenNum();
					int nextIndexInScreen = (position + 1) % getEpisodeOneScreenNum();
					if (position == 0) {
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
					} else if (nextIndexInScreen == 0) {
						//每屏最后一项右侧留出更大间距
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_48px), 0);
					} else if (indexInScreen == 0) {
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
					} else {
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px), 0);
					}
				}
			});
		}

		@Override
		public int getEpisodeOneScreenNum() {
			// Matches EPISODE_COMMON_ONE_SCREEN_NUM. It sets both the page size EpisodeHelper uses
			// and where the wider gap falls in the decoration above.
			return 15;
		}

		@Override
		public BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context) {
			// Inflated with a null parent, so the root's XML layout params are not applied at
			// inflation. The holder is stored as the view's tag so it can be recovered from the
			// view later; the other constants build their holders the same way.
			View view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_common_item_layout, null);
			TextEpisodeViewHolder holder = new TextEpisodeViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		@Override
		public int getPageOffset() {
			// Width of one full page: 15 times the item width plus the dimen_16px gap, which
			// equals getItemWidth() * 15.
			return (EpisodeLayoutConstants.EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * 15;
		}

		@Override
		public int getItemWidth() {
			// The space one item takes, counting its standard dimen_16px gap.
			return EpisodeLayoutConstants.EPISODE_COMMON_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
		}
	},
	//纯文本单行显示
	TXT_SINGLE("txt_single") {
		@Override
		public void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType) {
			episodeView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Every item gets the same dimen_16px right and bottom offset, whatever its
					// position.
					outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px),
							ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
				}
			});
		}

		@Override
		public int getEpisodeOneScreenNum() {
			// Four items per page, matching EPISODE_TXT_SINGLE_ONE_SCREEN_NUM.
			return 4;
		}

		@Override
		public BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_single_txt_item_layout, null);
			SingleTextEpisodeViewHolder holder = new SingleTextEpisodeViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		@Override
		public int getPageOffset() {
			// One page is four steps of the item width plus dimen_16px, the same as getItemWidth()
			// * 4.
			return (EpisodeLayoutConstants.EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * 4;
		}

		@Override
		public int getItemWidth() {
			return EpisodeLayoutConstants.EPISODE_TXT_SINGLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
		}
	},
	//纯文本双行显示
	TXT_DOUBLE("txt_double") {
		@Override
		public void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType) {
			episodeView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Same uniform spacing as TXT_SINGLE; only the item layout and the holder
					// class differ.
					outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px),
							ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
				}
			});
		}

		@Override
		public int getEpisodeOneScreenNum() {
			// Four items per page, matching EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM.
			return 4;
		}

		@Override
		public BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_double_txt_item_layout, null);
			DoubleTextEpisodeViewHolder holder = new DoubleTextEpisodeViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		@Override
		public int getPageOffset() {
			return (EpisodeLayoutConstants.EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * 4;
		}

		@Override
		public int getItemWidth() {
			return EpisodeLayoutConstants.EPISODE_TXT_DOUBLE_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
		}
	},
	//上下图文显示
	UP_DOWN_IMG_TXT("up_down_img_txt") {
		@Override
		public void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType) {
			episodeView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// itemCount is read on every call, so the last-item rule follows the current
					// adapter size.
					int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
					int itemCount = parent.getAdapter().getItemCount();
					int indexInScreen = position % getEpisodeOneScreenNum();
					// The checks run in order. The first item of any page (position % 4 == 0,
					// which includes 0) gets a dimen_90px left inset and a dimen_36px right gap.
					// Otherwise the list's last item gets dimen_90px on the right, and all others
					// get dimen_36px on the right. Every item gets dimen_16px at the bottom. With
					// 10 items, positions 0, 4 and 8 get the left inset and 9 gets the wide right
					// gap. A last item that also starts a page gets the page-start offsets
					// instead.
					if (displayType == EpisodeDisplayType.TAB_UP) {
						if (position == 0) {
							outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px), 0,
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else if (position != 0 && indexInScreen == 0) {
							outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px), 0,
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else if (position == itemCount - 1) {
							outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else {
							outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						}
					} else if (displayType == EpisodeDisplayType.TAB_DOWN) {
						// When AppType.isCustomizedApp() is true, every item gets one fixed set of
						// offsets (dimen_22px left and top, dimen_14px right, dimen_16px bottom)
						// and the position rules are skipped. Otherwise the rules match TAB_UP. A
						// null displayType matches neither branch, so no offset is set.
						if (AppType.isCustomizedApp()) {
							outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_22px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else if (position == 0) {
							outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px), 0,
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else if (position != 0 && indexInScreen == 0) {
							outRect.set(ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px), 0,
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else if (position == itemCount - 1) {
							outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_90px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						} else {
							outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
									ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
						}
					}
				}
			});
			// The cast assumes the RecyclerView sits in a LinearLayout, or it throws
			// ClassCastException. The right margin and the left and top padding are set on every
			// call, and the existing right and bottom padding are kept.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) episodeView.getLayoutParams();
			layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px);
			episodeView.setLayoutParams(layoutParams);
			episodeView.setPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px),
					ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), episodeView.getPaddingRight(),
					episodeView.getPaddingBottom());
		}

		@Override
		public int getEpisodeOneScreenNum() {
			// Four items per page, matching EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM, so position %
			// 4 above marks each page start.
			return 4;
		}

		@Override
		public BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_up_down_img_txt_item_layout, null);
			ChildEpisodeViewHolder holder = new ChildEpisodeViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		@Override
		public int getPageOffset() {
			// The page width uses a dimen_24px step per item times four, the same as
			// getItemWidth() * 4.
			return (EpisodeLayoutConstants.EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px)) * 4;
		}

		@Override
		public int getItemWidth() {
			return EpisodeLayoutConstants.EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);
		}
	},
	//左右图文显示
	LEFT_RIGHT_IMG_TXT("left_right_img_txt") {
		@Override
		public void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType) {
			episodeView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Offsets depend only on where the tabs sit: dimen_16px right for TAB_UP and
					// dimen_36px for TAB_DOWN, with dimen_16px at the bottom for both. Position is
					// not read.
					if (displayType == EpisodeDisplayType.TAB_UP) {
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px),
								ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
					} else if (displayType == EpisodeDisplayType.TAB_DOWN) {
						outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px),
								ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px));
					}
				}
			});
			// Only TAB_DOWN changes the RecyclerView's margin and padding, in the same way
			// UP_DOWN_IMG_TXT does for both tab placements. The same LinearLayout parent
			// assumption applies.
			if (displayType == EpisodeDisplayType.TAB_DOWN) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) episodeView.getLayoutParams();
				layoutParams.rightMargin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_50px);
				episodeView.setLayoutParams(layoutParams);
				episodeView.setPadding(ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px),
						ResourceCache.getDimensionPixelSize(R.dimen.dimen_5px), episodeView.getPaddingRight(),
						episodeView.getPaddingBottom());
			}
		}

		@Override
		public int getEpisodeOneScreenNum() {
			// Three items per page, matching EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM; buildPages
			// with 7 episodes gives pages labelled "1-3", "4-6" and "7-7".
			return 3;
		}

		@Override
		public BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.subpanel_episode_left_right_img_txt_item_layout, null);
			UpDownEpisodeViewHolder holder = new UpDownEpisodeViewHolder(view);
			view.setTag(holder);
			return holder;
		}

		@Override
		public int getPageOffset() {
			return (EpisodeLayoutConstants.EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px)) * 3;
		}

		@Override
		public int getItemWidth() {
			return EpisodeLayoutConstants.EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH + ResourceCache.getDimensionPixelSize(R.dimen.dimen_16px);
		}
	};

	/**
	 * Stores the lookup name; the five constants pass distinct literals, so each name maps to one
	 * constant.
	 */
	EpisodeItemDisplayType(String episodeTypeName) {
		mEpisodeTypeName = episodeTypeName;
	}

	private String mEpisodeTypeName;

	public String getDisplayTypeName() {
		return mEpisodeTypeName;
	}

	/**
	 * Space one item takes including its gap, in pixels from ResourceCache.
	 */
	public abstract int getItemWidth();

	/**
	 * In every constant this equals getItemWidth() times getEpisodeOneScreenNum(), so changing one
	 * of the three without the others breaks that match.
	 */
	public abstract int getPageOffset();

	/**
	 * Items per page; every constant returns a positive literal, which EpisodeHelper divides by.
	 */
	public abstract int getEpisodeOneScreenNum();

	/**
	 * Adds this type's spacing decoration to the RecyclerView, and for some types also sets its
	 * margin and padding.
	 */
	public abstract void showEpisode(EpisodeAdapter episodeAdapter, RecyclerView episodeView, EpisodeDisplayType displayType);

	/**
	 * Inflates this type's item layout and returns its holder, which is also set as the view's
	 * tag.
	 */
	public abstract BaseEpisodeViewHolder getEpisodeItemViewHolder(Context context);
}
