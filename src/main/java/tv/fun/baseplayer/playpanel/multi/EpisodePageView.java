/*
 * Menu page that hosts an EpisodeControllerView for picking an episode of the current media. It
 * loads the media's episodes and remembers the media id in key. On each onStartPlay it reloads
 * everything when that id changed, or otherwise moves the selected item and tab to the current
 * episode. Clicks hide the menu and switch episodes. A successful user switch makes the next
 * onStartPlay skip that re-selection. Page requests go out through the listener, and page results
 * come back through onSizeChanged.
 */
package tv.fun.baseplayer.playpanel.multi;

import tv.fun.orange.common.GlobalApplication;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.controller.episode.EpisodeControllerView;
import tv.fun.orange.media.entity.Episode;

public class EpisodePageView extends MultiBaseView {

    private EpisodeControllerView episodeView;
    /**
     * Holds the result of the last click's switchEpisode. The next onStartPlay that finds the view
     * shown for the same media skips the refresh and clears this flag.
     */
    private boolean userClickEpisode = false;

    @Override
    public int getLayoutId() {
        return R.layout.multi_episode_fragment;
    }


    @Override
    public void initView(View rootView) {
        Log.i("EpisodePageView", "initView");
        episodeView = (EpisodeControllerView) rootView.findViewById(R.id.episode_view);
        episodeView.setShowNow(false);
        // Stored so onStartPlay can tell a new media from another episode of the same one.
        key = playerView.get().getPlayInfo().getMediaId();
        episodeView.initEpisodeData(playerView.get().getPlayInfo().getMediaEpisodes(), playerView.get().getPlayInfo().getCurEpisodeIndex());
        episodeView.setEpisodeControllerViewListener(new EpisodeControllerView.EpisodeControllerViewListener() {
            @Override
            public void onEpisodeItemClick(int oldPosition, int newPosition, Episode episode) {
                Log.i("EpisodePageView", "onEpisodeItemClick oldPosition:" + oldPosition + ",newPosition:" + newPosition);
                if (listener != null) {
                    listener.pageNotificationHideMultiView();
                }
                // Storing the result lets the following onStartPlay skip re-marking the item and
                // tab that this click chose.
                userClickEpisode = playerView.get().switchEpisode(oldPosition, newPosition, episode, false, false);
            }

            @Override
            public void loadNextPageData(int newPageIndex) {
                Log.i("EpisodePageView", "loadNextPageData newPageIndex:" + newPageIndex);
                if (listener != null) {
                    // Only forwards the page index; this page loads nothing itself and applies
                    // results when onSizeChanged is called.
                    listener.onEpisodePage(newPageIndex);
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int page, int size) {
        Log.i("EpisodePageView", "onEpisodePage startPosition:" + page + ",size:" + size);
        if (episodeView != null) {
            episodeView.refreshAfterPage(page, size);
        }
    }

    @Override
    public void onStartPlay() {
        Log.i("EpisodePageView", "onStartPlay mUserClickEpisode:" + userClickEpisode);
        // An empty key or a different media id means a new media, so the whole episode list and
        // current index are loaded again.
        if (TextUtils.isEmpty(key) || !playerView.get().getPlayInfo().getMediaId().equals(key)) {
            Log.i("EpisodePageView", "mediaId is null or changed ,refresh data");
            key = playerView.get().getPlayInfo().getMediaId();
            episodeView.initEpisodeData(playerView.get().getPlayInfo().getMediaEpisodes(), playerView.get().getPlayInfo().getCurEpisodeIndex());
        } else {
            // While the view is not shown, nothing is refreshed and userClickEpisode keeps its
            // value.
            if (!episodeView.isEpisodeViewShown()) {
                Log.i("EpisodePageView", "episodeView not shown ,no refresh");
            } else {
                if (episodeView != null && !userClickEpisode) {
                    episodeView.refreshEpisodeViewDataItemStatus(playerView.get().getPlayInfo().getCurEpisodeIndex());
                    episodeView.refreshEpisodeViewTabItemStatus(playerView.get().getPlayInfo().getCurEpisodeIndex());
                }
                if (userClickEpisode) {
                    userClickEpisode = false;
                }
            }
        }
    }

    @Override
    public void parseArgs(MultiMenuInfo info) {
        Log.i("EpisodePageView", "newInstance");
        menuInfo = info;
    }

    @Override
    public void onViewHidden() {
        Log.i("EpisodePageView", "onEnter");
        if (!episodeView.isEpisodeViewShown()) {
            Log.i("EpisodePageView", "need shown episode");
            GlobalApplication.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    episodeView.showDataNow();
                    episodeView.showTabNow();
                }
            });
            episodeView.setEpisodeViewShown(true);
        }
    }

}
