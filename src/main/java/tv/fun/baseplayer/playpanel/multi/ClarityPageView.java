/*
 * Horizontal list page for choosing the playback clarity. It builds a ClarityInfo array from
 * whichever clarity data the play info offers, chosen by the player's source and by whether formal
 * playback is running, and feeds it to a ClarityAdapter. Clicking an entry switches the player to
 * that clarity and hides the menu. onStartPlay rebuilds the array for the new play, and
 * onStateChanged picks and switches a clarity when the screen mode changes. The array is replaced
 * as a whole on each rebuild, so the adapter sees new entries only after refreshClarity hands it
 * the new array.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.utils.ClarityUtils;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.entity.FspCode;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.Torrent;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.report.ReportUtil;

public class ClarityPageView extends MultiBaseView {

    private MultiRecyclerView clarityList;
    private ClarityAdapter clarityAdapter;
    /**
     * Starts as an empty array rather than null, so Arrays.asList and the loops over it work
     * before any data is loaded.
     */
    private ClarityInfo[] clarityInfos = new ClarityInfo[0];
    /**
     * Only a clarity whose name differs from the current one triggers a switch. The adapter is
     * refreshed and the menu hidden whatever the switch returns; the result only decides between a
     * warning log and the type "88" report.
     */
    private BaseViewHolder.OnItemClickListener itemClickListener = new BaseViewHolder.OnItemClickListener() {

        @Override
        public void onItemClick(View view, BaseViewHolder holder, int position) {
            Log.i("ClarityPageView", "onClarityClick position:" + position);
            // The position indexes this array directly, so it matches the adapter's rows only
            // while the adapter holds the list made from the current array.
            ClarityInfo info = clarityInfos[position];
            if (!playerView.get().getPlayInfo().getCurClarity().equals(info.clarityName)) {
                boolean success = playerView.get().switchClarity(info.clarityName, null, true, false);
                clarityAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.pageNotificationHideMultiView();
                }
                if (!success) {
                    PlayLogger.logWarningNoThrowable("ClarityPageView", "switch clarity no authrity!");
                } else {
                    ReportUtil.reportByType("88");
                }
            } else {
                Log.i("ClarityPageView", "ClarityOnClickListener, is play this clarity now");
            }

        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.multi_clarity_fragment;
    }

    @Override
    public void initView(View rootView) {
        clarityList = (MultiRecyclerView) rootView.findViewById(R.id.menu_function_list);
        clarityList.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        Log.i("ClarityPageView", "player source:"+playerView.get().getSource());
        // Must run before the adapter is built, because the adapter is created from the array's
        // contents at this point.
        initClarityData();
        clarityAdapter = new ClarityAdapter(playerView.get(), Arrays.asList(clarityInfos), getContext());
        TvLinearLayoutManager layoutManager = new TvLinearLayoutManager(getContext());
        // 0 = horizontal
        layoutManager.setOrientation(0);
        clarityList.setLayoutManager(layoutManager);
        clarityList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Every item except the last gets a right gap of dimen_24px, so there is spacing
                // between entries but none after the final one. With 3 items, positions 0 and 1
                // get the gap and position 2 gets none.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos != (parent.getAdapter().getItemCount() - 1)) {
                    outRect.set(0, 0, ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px), 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        clarityList.setAdapter(clarityAdapter);
        // The click listener is attached after setAdapter and reads the clarityInfos field at
        // click time.
        clarityAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * The array is reset to empty first. It stays empty when the player view is unavailable, the
     * play info is null, or the chosen source offers no data, because every init method below
     * replaces it only for non-empty input.
     */
    private void initClarityData() {
        Log.i("ClarityPageView", "initClarityData");
        clarityInfos = new ClarityInfo[0];
        if (isPlayerViewUnavailable()) {
            Log.i("ClarityPageView", "initClarityData player invalid");
            return ;
        }
        if (playerView.get().getPlayInfo() == null) {
            Log.i("ClarityPageView", "initClarityData playerInfo is null");
            return ;
        }
        Log.i("ClarityPageView", "initClarityData source:"+playerView.get().getSource());
        // The source string is checked before anything else; isPlayingFormal matters only for
        // sources other than "17174" and "17172".
        if ("17174".equals(playerView.get().getSource())) {
            initDoyuClarity(playerView.get().getPlayInfo().getDouyuSupportDefinitions());
        } else if ("17172".equals(playerView.get().getSource())) {
            initYoukuClarity(playerView.get().getPlayInfo().getYoukuSupportDefinitions());
        } else {
            if (playerView.get().isPlayingFormal()) {
                initOrangeClarity(playerView.get().getPlayInfo().getMediaTorrents());
            }  else {
                initVideoClarity(playerView.get().getPlayInfo().getVideoTorrents());
            }
        }
    }

    @Override
    public void onStartPlay() {
        Log.i("ClarityPageView", "onStartPlay");
        initClarityData();
        refreshClarity();
    }

    @Override
    public void parseArgs(MultiMenuInfo info) {
        Log.i("ClarityPageView", "parseArgs");
        menuInfo = info;
    }




    /**
     * One selectable clarity: a display name plus either an fsp pair or an integer type, depending
     * on the constructor. Fields a constructor does not set stay null or 0.
     */
    public static class ClarityInfo {
        private Pair<FspCode, FspCode> clarityFsp;
        private int clarityType;
        private String clarityName;

        /**
         * Wraps a single fsp string as the first element of the pair, with the second left null.
         */
        public ClarityInfo(String fsp, String name) {
            clarityFsp = Pair.create(new FspCode(fsp), null);
            clarityName = name;
        }

        public ClarityInfo(Pair<FspCode, FspCode> fsp, String name) {
            clarityFsp = fsp;
            clarityName = name;
        }

        public ClarityInfo(int type, String name) {
            clarityType = type;
            clarityName = name;
        }

        @Override
        public String toString() {
            return "ClarityInfo{" +
                    "mClarityFsp='" + clarityFsp + '\'' +
                    ", mClarityName='" + clarityName + '\'' +
                    ", mClarityType=" + clarityType +
                    '}';
        }

        public String getClarityName() {
            return clarityName;
        }

        public int getClarityType() {
            return clarityType;
        }
    }


    /**
     * Fills entries in reverse order, using each string as both fsp and name. Input ["a","b","c"]
     * gives entries c, b, a. Null or empty input leaves the array unchanged.
     */
    public void initDoyuClarity(String[] strs) {
        Log.i("ClarityPageView", "initDouyuClarityUI ");
        if (isPlayerViewUnavailable()) {
            return;
        }
        if (strs != null && strs.length > 0) {
            int length = strs.length;
            clarityInfos = new ClarityInfo[length];
            for (int i = 0; i < length; i++) {
                clarityInfos[i] = new ClarityInfo(strs[length - 1 - i], strs[length - 1 - i]);
            }
        }
    }

    /**
     * Also reverses the input: [1,2,3] gives types 3, 2, 1, each named by MultiViewSupport's
     * definition name for that value.
     */
    public void initYoukuClarity(List<Integer> list) {
        Log.i("ClarityPageView", "initYoukuClarityUI ");
        if (isPlayerViewUnavailable()) {
            return;
        }
        if (list != null && list.size() > 0) {
            int size = list.size();
            clarityInfos = new ClarityInfo[size];
            for (int i = 0; i < size; i++) {
                clarityInfos[i] = new ClarityInfo(list.get(size - 1 - i),
                        MultiViewSupport.getInstance().getDefinitionName(list.get(size - 1 - i)));
            }
        }
    }

    /**
     * Keeps the torrents' own order, taking each entry's fsp pair from getFormalFsp and its name
     * from getClarity.
     */
    public void initOrangeClarity(MediaTorrents mediaTorrents) {
        Log.i("ClarityPageView", "==initClarityUI MediaTorrents:" + mediaTorrents);
        if (isPlayerViewUnavailable()) {
            return;
        }
        if (mediaTorrents != null) {
            if (mediaTorrents.getTorrents() != null && mediaTorrents.getTorrents().size() > 0) {
                int size = mediaTorrents.getTorrents().size();
                Log.d("ClarityPageView", "==initOrangeClarityUI 正片清晰度列表==" + mediaTorrents.getDefault_clarity());
                clarityInfos = new ClarityInfo[size];
                for (int i = 0; i < size; i++) {
                    Torrent torrent = mediaTorrents.getTorrents().get(i);
                    Log.d("ClarityPageView", "==initOrangeClarityUI==i:" + i + " ,clarity:" + torrent.getClarity());
                    clarityInfos[i] = new ClarityInfo(torrent.getFormalFsp(), torrent.getClarity());
                }
            }
        }
    }

    /**
     * Same shape as initOrangeClarity, but the fsp pair comes from getVideoFsp.
     */
    public void initVideoClarity(VideoTorrents videoTorrents) {
        Log.i("ClarityPageView", "initClarityUI VideoTorrents");
        if (isPlayerViewUnavailable()) {
            return;
        }
        if (videoTorrents != null) {
            if (videoTorrents.getTorrents() != null && videoTorrents.getTorrents().size() > 0) {
                int size = videoTorrents.getTorrents().size();
                Log.d("ClarityPageView", "==initOrangeClarityUI 小视频清晰度列表==" + size);
                clarityInfos = new ClarityInfo[size];
                for (int i = 0; i < size; i++) {
                    Torrent torrent = videoTorrents.getTorrents().get(i);
                    clarityInfos[i] = new ClarityInfo(torrent.getVideoFsp(), torrent.getClarity());
                }
            }
        }
        // clarityInfos is only assigned when the torrent list is non-empty; otherwise it keeps its
        // previous value, which may be empty.
        Log.i("ClarityPageView", "this.mClarityInfos:" + clarityInfos.toString());
    }

    @Override
    public void onStateChanged(boolean isFullScene, String clarity) {
        Log.i("ClarityPageView", "changeOrangeScreenMode isFullScreen:" + isFullScene);
        int index = 0;
        if (isFullScene) {
            if (!TextUtils.isEmpty(clarity) && !clarity.equals(playerView.get().getPlayInfo().getCurClarity())) {
                playerView.get().getPlayInfo().setCurClarity(clarity);
            } else {
                return;
            }
            MultiControllerView.mOrangeWantClarity = "";
        } else {
            index = playerView.get().getSupportClarityInWindowMode();
            if (ClarityUtils.clarityToIndex(playerView.get().getPlayInfo().getCurClarity()) > index) {
                return;
            }
            MultiControllerView.mOrangeWantClarity = playerView.get().getPlayInfo().getCurClarity();
        }

        Pair<FspCode, FspCode> pair = null;

        // Looks up the fsp pair of the entry named like the new current clarity. If no entry
        // matches, pair stays null and nothing is switched, although the current clarity name was
        // already changed above.
        if (isFullScene) {
            for (int i = 0; i < clarityInfos.length; i++) {
                if (playerView.get().getPlayInfo().getCurClarity().equals(clarityInfos[i].clarityName)) {
                    pair = clarityInfos[i].clarityFsp;
                    break;
                }
            }

            Log.i("ClarityPageView", "changeScreenMode isFullScreen change clarity:" + playerView.get().getPlayInfo().getCurClarity() + ", fspUrl:" + pair);
        } else {
            // Picks the first entry whose index is above the window-mode index and makes it
            // current. With index 2 and entries mapping to 1, 2 and 3, the third one is chosen. If
            // none qualifies, pair stays null and no switch happens.
            for (int i = 0; i < clarityInfos.length; i++) {
                if (ClarityUtils.clarityToIndex(clarityInfos[i].clarityName) <= index){
                    continue;
                }
                playerView.get().getPlayInfo().setCurClarity(clarityInfos[i].clarityName);
                pair = clarityInfos[i].clarityFsp;
                break;
            }
            Log.i("ClarityPageView", "changeScreenMode isWindowScreen change clarity:" + playerView.get().getPlayInfo().getCurClarity() + ", fspUrl:" + pair);
        }
        if (pair != null) {
            // Switches using the pair found above, then refreshes the adapter so the list reflects
            // the new current clarity.
            playerView.get().switchClarity(playerView.get().getPlayInfo().getCurClarity(), pair, false, true);
            refreshClarity();
        }
    }

    /**
     * Hands the adapter the current player view and a list over the current array. This is how a
     * rebuilt array reaches the list; without it, clicks would index the new array against the old
     * rows.
     */
    private void refreshClarity() {
        Log.i("ClarityPageView", "refreshClarity");
        if (clarityAdapter!=null) {
            clarityAdapter.setPlayerView(playerView.get());
            // clarityInfos stays empty if no source data was ever loaded.
            clarityAdapter.setClarities(Arrays.asList(clarityInfos));
            clarityAdapter.notifyDataSetChanged();
        }
    }
}
