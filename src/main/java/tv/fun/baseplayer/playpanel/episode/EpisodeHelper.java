/*
 * Static helpers for the paged episode picker. findDisplayType maps a name to an
 * EpisodeItemDisplayType. buildPages uses that type's per-page count to split the episode count
 * into tab pages, and getCurrentTabIndex uses the same count to find the page holding the playing
 * episode, so the two agree on page bounds for the same type. The refresh methods then move the
 * tab highlight and the playing flags in the episode list.
 */
package tv.fun.baseplayer.playpanel.episode;

import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeTabAdapter;
import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;
import tv.fun.orange.media.entity.Episode;

public class EpisodeHelper {
    /**
     * 按名称查找选集显示Type
     * （普通选集,文本选集,图文选集,左右图文选集），找不到时返回null
     */
    public static EpisodeItemDisplayType findDisplayType(String episodeDisplayType) {
        // Linear, case-sensitive scan over the constants; a null or unknown name matches nothing
        // and null is returned, so callers must handle that result.
        EpisodeItemDisplayType tempDisplayType = null;
        for (EpisodeItemDisplayType type : EpisodeItemDisplayType.values()) {
            if (type.getDisplayTypeName().equals(episodeDisplayType)) {
                tempDisplayType = type;
                break;
            }
        }
        return tempDisplayType;
    }

    /**
     * 构造一个ArrayList<EpisodeTabInfo>的数据
     *
     * @param episodesNum 全部剧集的数量
     */
    public static List<EpisodeTabInfo> buildPages(int episodesNum, EpisodeItemDisplayType displayType) {
    	// Every display type returns a positive literal here, so the division and modulo below
    	// never divide by zero.
    	int oneScreenNum = displayType.getEpisodeOneScreenNum();

        // 每屏展示oneScreenNum条，共totalScreen screen
        List<EpisodeTabInfo> pages = new ArrayList<>();

        //剩余剧集集数
        int remainder = episodesNum % oneScreenNum;
        //总集数/每屏展示集数
        int totalScreen = episodesNum / oneScreenNum;

        // Full pages come first: page i covers zero-based positions i*n to (i+1)*n-1, and its
        // label shows them one-based. For example, 37 episodes with COMMON (n=15) give
        // totalScreen=2 and remainder=7, so the pages are 0-14 labelled "1-15" and 15-29 labelled
        // "16-30".
        for (int i = 0; i < totalScreen; i++) {
            EpisodeTabInfo episodeTabInfo = new EpisodeTabInfo();
            int starNumber = i * oneScreenNum; //开始集数
            int endNumber = (i + 1) * oneScreenNum - 1;//结束集数
            episodeTabInfo.setStartPosition(starNumber);
            episodeTabInfo.setEndPosition(endNumber);
            episodeTabInfo.setEpisodeShowRangeTxt(episodeTabInfo.getStartPosition() + 1 + "-" + (episodeTabInfo.getEndPosition() + 1));
            pages.add(episodeTabInfo);

        }
        // A final short page holds the leftover episodes; for 37 episodes it covers 30-36,
        // labelled "31-37". With 0 episodes neither step adds a page and the list is empty.
        if (remainder != 0) {
            EpisodeTabInfo episodeTabInfo = new EpisodeTabInfo();
            int starNumber = totalScreen * oneScreenNum;//开始集数
            int endNumber = totalScreen * oneScreenNum + remainder - 1;//结束集数
            episodeTabInfo.setStartPosition(starNumber);
            episodeTabInfo.setEndPosition(endNumber);
            episodeTabInfo.setEpisodeShowRangeTxt(episodeTabInfo.getStartPosition() + 1 + "-" + (episodeTabInfo.getEndPosition() + 1));
            pages.add(episodeTabInfo);
        }
        return pages;
    }

    /**
     * 计算正在播放剧集所在焦点位置
     *
     */
    public static int getCurrentTabIndex(EpisodeItemDisplayType displayType,int currentPlayIndex) {
        int currentTabPosition;//当前播放集数落在第几页
        // The result is the zero-based page index, in the same order as buildPages creates pages.
        int oneScreenNum = displayType.getEpisodeOneScreenNum();

        // Indices below the page size land on page 0; otherwise integer division picks the page,
        // e.g. index 31 with n=15 gives 31/15=2, the third page (positions 30-44).
        if ((currentPlayIndex + 1) <= oneScreenNum) {  //正在播放剧集所在范围在第一屏内
            currentTabPosition = 0;
        } else if ((1 % oneScreenNum) + currentPlayIndex == 0) {
            currentTabPosition = currentPlayIndex / oneScreenNum - 1;
        } else {
            currentTabPosition = currentPlayIndex / oneScreenNum;
        }
        return currentTabPosition;
    }

    /**
     * 计算正在播放剧集所在焦点位置
     *
     */
    public static int calcTabIndex(int oneScreenNum ,int currentPlayIndex) {
        // Same rule as getCurrentTabIndex, but with the page size passed in directly, e.g. n=4 and
        // index 9 give page 2.
        int currentTabPosition;//当前播放集数落在第几页

        if ((currentPlayIndex + 1) <= oneScreenNum) {  //正在播放剧集所在范围在第一屏内
            currentTabPosition = 0;
        } else if ((1 % oneScreenNum) + currentPlayIndex == 0) {
            currentTabPosition = currentPlayIndex / oneScreenNum - 1;
        } else {
            currentTabPosition = currentPlayIndex / oneScreenNum;
        }
        return currentTabPosition;
    }

    /**
     * 高亮当前播放剧集所在 Tab，取消上一个播放剧集 TAB 高亮显示
     */
    public static void refreshTabSelectStatus(EpisodeItemDisplayType displayType,int currentPlayIndex, RecyclerView episodeTabView, final EpisodeTabAdapter tabAdapter) {
        // The page index is computed now, but the adapter update is posted to the tab
        // RecyclerView, so it runs later from that view's UI-thread queue rather than inside the
        // caller. The tabAdapter null check therefore happens when the runnable runs.
        final int currentTabPosition = getCurrentTabIndex(displayType,currentPlayIndex);
        Log.i("EpisodeView", "refreshTabSelectStatus currentTabPosition:" + currentTabPosition);
        if (currentTabPosition == -1) {
            Log.i("EpisodeView", "currentTabPosition is -1 return!");
            return;
        }
        episodeTabView.post(new Runnable() {
            @Override
            public void run() {
                if (tabAdapter != null) {
                    tabAdapter.setSelectedPosition(currentTabPosition);
                    tabAdapter.refreshHighlight();
                }
            }
        });
    }

    /**
     * 为ViewHolder刷新动画
     * 取消当前正在播放的剧集Item动画，将当前播放的剧集Item添加动画
     *
     * @param userPlayPosition 用户所点击的剧集position
     */
    public static void refreshViewHolderAnim(int lastPlayPosition,int userPlayPosition, EpisodeAdapter episodeAdapter,List<Episode> episodeList,EpisodeView episodeView) {
        Log.i("EpisodeView", "refreshViewHolderAnim userPlayPosition:" + userPlayPosition+",lastPlayPosition:"+lastPlayPosition);

        // Nothing happens when the picked position is the one already marked as playing.
        if(userPlayPosition != lastPlayPosition){
            // userPlayPosition must be a valid index into episodeList, or get throws.
            // lastPlayPosition is only touched when it is below the list size, so a stale index
            // past the end is skipped.
            episodeList.get(userPlayPosition).setCurrentPlay(true);
            if(lastPlayPosition < episodeList.size()) {
                episodeList.get(lastPlayPosition).setCurrentPlay(false);
            }
            // The flags are set on the list items first; the list is then handed back to the
            // adapter with the view's init callback, and only after that are the two rows
            // re-bound, so they show the new flags.
            episodeAdapter.setEpisodesWithCallback(episodeList, episodeView.mCurrentPlayEpisodeInitCallback);
            //当手动点击不是当前播放Episode时，对应ViewHolder 刷新动画
            episodeAdapter.notifyItemChanged(userPlayPosition);
            if(lastPlayPosition < episodeList.size()) {
                episodeAdapter.notifyItemChanged(lastPlayPosition);
            }

        }
    }

}
