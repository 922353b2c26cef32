/*
 * Robolectric tests that open the app's player pages (detail, short video, anchor, live and
 * incentive ad) and check what the player does with the local servers' data. Pages are reached
 * through AppRouter or built intents and opened with open(), which records each controller so
 * closePages() can close it after the test. Before each test the MediaPlayer shadow reports a
 * one-second length, and single tests replace it. Shared helpers give views their surfaces (play),
 * open the full-screen menu (showPlayerMenu, then shownMenuList) and check the next started
 * purchase page. Tests that change the account singletons put them back in finally blocks.
 */
package tv.fun.baseplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.find;
import static tv.fun.orange.JobSupport.giveSurfaces;
import static tv.fun.orange.JobSupport.servedVideoLengths;
import static tv.fun.orange.JobSupport.notInTouchMode;
import static tv.fun.orange.JobSupport.freshAnimationClock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import localserver.LocalServer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.baseplayer.advertise.AdPauseView;
import tv.fun.baseplayer.advertise.AdPlayer;
import tv.fun.baseplayer.playerview.FunPlayerView;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playpanel.ControllerPanel;
import tv.fun.baseplayer.playpanel.StopPanel;
import tv.fun.baseplayer.playpanel.controller.episode.EpisodeControllerView;
import tv.fun.baseplayer.playpanel.lvideo.LVideoPauseControllerView;
import tv.fun.baseplayer.playpanel.multi.ClarityPageView;
import tv.fun.baseplayer.playpanel.multi.MorePageView;
import tv.fun.baseplayer.playpanel.multi.MultiViewSupport;
import tv.fun.orange.JobSupport;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.controller.MoreMenuView;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeItemDisplayType;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemViewHolder;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.pay.ui.activities.MediaBuyActivity;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.detail.common.JiLiAdPlayActivity;
import tv.fun.orange.ui.live.NormalLivePlayActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.OldAnchorPlayerActivity;
import tv.fun.p2p.P2pHashUtils;
import tv.fun.orange.ui.special.VideoPlayerActivity;

/**
 * The player's jobs as the screens drive it, on the replacement servers; Robolectric's MediaPlayer
 * is the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class PlayerJobsTest {

    /**
     * Runs once, before any test, so the servers are up before a page requests data; tests call
     * LocalServer.start() again later for its return value, the base of served URLs.
     */
    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** Pages of this test, closed after it, so that their players stop. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /**
     * Each data source reports 1000 ms with no preparation delay; tests that need a longer video
     * set their own provider first, and this resets it for the next test.
     */
    @Before
    public void device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closePages() {
        // Idling first lets work the test posted finish before the pages close; the idle after the
        // loop runs the callbacks that the closes post, so they cannot leak into the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Closes in opening order; pages is an instance field and JUnit makes a new instance per
        // test, so only this test's pages are here.
        for (ActivityController<?> page : pages) {
            page.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // as after a new launch: a prepared video turns the session's first-play flag off
        PlayerSettings.setAutoPlay(true);
    }

    @Test
    public void detailPagePlaysTheTitlesFirstEpisode() throws Exception {
        // openDetail routes through AppRouter and returns the detail page it started; title 1001
        // is served with six episodes, the first being 100101.
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        // The episode id is filled in after the page's requests return, so the checks wait for it.
        waitFor(() -> player.getPlayInfo().getCurEpisodeId() != null);
        assertEquals("1001", player.getPlayInfo().getMediaId());
        assertEquals("100101", player.getPlayInfo().getCurEpisodeId());
        assertEquals(6, player.getPlayInfo().getMediaEpisodes().getData().getEpisodes().size());
        waitFor(() -> player.getPlayInfo().getMediaTorrents() != null);
        // the episode's served play data reached the player, with its clarity
        assertEquals("100101", player.getPlayInfo().getMediaTorrents().getEpisode_id());
        // 高清 is the served default clarity.
        assertEquals("\u9ad8\u6e05", player.getPlayInfo().getCurClarity());
        // Stop state 0 is what every playing case here expects; 3 is what the no-authority and
        // trial-end cases wait for.
        assertEquals(0, player.getStopState());
    }

    @Test
    public void titlesEpisodePlaysThroughTheP2pEngineOnMediaPlayerInTheChosenClarity() throws Exception {
        List<DataSource> sources = new ArrayList<>();
        // Records every data source MediaPlayer is given, in order, and reports 60 s for each, so
        // the test can check exactly which streams were opened.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        // what the engine handed the player: the served file under the episode's infohash
        String fsp = player.getPlayInfo().getMediaTorrents().getTorrents().get(0).getVideoFsp();
        // A singleton list: up to here exactly one source was opened, the engine's address for the
        // first clarity.
        assertEquals(Collections.singletonList(DataSource.toDataSource(System.getProperty("funnet.proxy.base")
                + "/video/" + P2pHashUtils.getInfoHash(fsp) + "/sample.avi")), sources);
        // the clarity tab lists the served clarities (高清, 标清); OK on 标清 plays that clarity's own stream
        ControllerPanel panel = showPlayerMenu(page, player);
        // Tab 1 is clarity; in its list 高清 is at 0 and 标清 at 1, in the served order.
        RecyclerView clarities = shownMenuList(page, panel, 1, ClarityPageView.class);
        assertEquals(2, clarities.getAdapter().getItemCount());
        clarities.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second torrent belongs to 标清, matching position 1 in the list.
        String sd = player.getPlayInfo().getMediaTorrents().getTorrents().get(1).getVideoFsp();
        DataSource stream = DataSource.toDataSource(System.getProperty("funnet.proxy.base")
                + "/video/" + P2pHashUtils.getInfoHash(sd) + "/sample.avi");
        // Both must hold: the new stream was opened and playback runs again.
        waitFor("the second clarity's stream never played", () -> sources.contains(stream) && player.isPlaying());
        assertEquals("\u6807\u6e05", player.getPlayInfo().getCurClarity());
    }

    /** Switching episodes reports the play time of the one that played: the report reaches the statistics server. */
    @Test
    public void episodeSwitchSendsThePlayTimeReport() throws Exception {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        // received is read through reflection with setAccessible; it returns the lines the
        // statistics server has taken in so far.
        Method received = Class.forName("localserver.ReportServer").getDeclaredMethod("received");
        received.setAccessible(true);
        // An identity set: only the very line objects seen before the switch are excluded, so a
        // new report with the same text as an old one still counts.
        Set<Object> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll((List<?>) received.invoke(null));
        // Switches from position 0 to the second episode.
        player.switchEpisode(0, 1, player.getPlayInfo().getMediaEpisodes().getData().getEpisodes().get(1), false, false, false);
        waitFor("no play-time report", () -> {
            // as on the device, the next episode's pre-roll video gets its surface when it shows
            giveSurfaces(player);
            // A new line ending in _playtm is the play-time report.
            return ((List<?>) received.invoke(null)).stream()
                    .anyMatch(line -> !before.contains(line) && String.valueOf(line).endsWith("_playtm"));
        });
    }

    /** Another title picked while the episodes of the last pick still load: it plays its own first episode. */
    @Test
    public void titlePickedWhileThePreviousEpisodesLoadPlaysItsOwn() throws Exception {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        waitFor(() -> player.getPlayInfo().getMediaTorrents() != null);
        // The first load's builder, reused for its media source and type so both later plays take
        // the page's own path.
        PlayDataBuilder last = player.getPlayInfo().getPlayData();
        // the page plays episode 2, whose play loads the title's episodes again, then at once another title
        player.playMedia(new PlayDataBuilder().setMediaId("1001").setEpisodeId("100102").setMediaSource(last.getMediaSource())
                .setMediaType(last.getMediaType()).setNeedAuth(false).setCanWatch(true));
        player.playMedia(new PlayDataBuilder().setMediaId("1003").setMediaSource(last.getMediaSource())
                .setMediaType(last.getMediaType()).setNeedAuth(false).setCanWatch(true));
        // 100301 is title 1003's first episode; if the earlier load finished last, the player
        // would end on a 1001 episode instead.
        waitFor("the picked title's episode never loaded", () -> player.getPlayInfo().getMediaTorrents() != null
                && "100301".equals(player.getPlayInfo().getMediaTorrents().getEpisode_id()));
        assertEquals(0, player.getStopState());
    }

    @Test
    public void paidEpisodeBeyondTheFreeOnesStopsWithNoAuthority() throws Exception {
        // Title 1002 starts on its free first episode, 100201.
        CommonPlayActivity page = openDetail("1002");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        waitFor(() -> player.getPlayInfo().getMediaTorrents() != null);
        assertEquals("100201", player.getPlayInfo().getCurEpisodeId());
        assertEquals(0, player.getStopState());

        // the episode list picks episode 5; three of the eight are free
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Position 4 is the fifth episode, past the free ones.
        Episode fifth = player.getPlayInfo().getMediaEpisodes().getData().getEpisodes().get(4);
        player.switchEpisode(0, 4, fifth, false, false, false);
        // settle lets the authority check and the page's reaction run before the checks.
        settle();
        assertEquals("100205", player.getPlayInfo().getCurEpisodeId());
        // Stop state 3: no authority for this episode.
        assertEquals(3, player.getStopState());
        // and the page sends the viewer to the purchase flow
        assertPurchasePageFor(MediaBuyActivity.class, "1002");
    }

    /** The page's served background is not handed back to Glide's pool: it outlives a low-memory call (the pool's bitmaps are recycled). */
    @Test
    public void detailBackgroundOutlivesALowMemoryCall() throws Exception {
        CommonPlayActivity page = openDetail("1002");
        View root = page.findViewById(R.id.common_detail_container);
        // The app's default background; the wait passes only once the root shows a different
        // bitmap, that is, once the served image has arrived.
        Bitmap app = ((BitmapDrawable) page.getResources().getDrawable(R.drawable.app_bg)).getBitmap();
        waitFor(() -> root.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) root.getBackground()).getBitmap() != app);
        // Lets pending image work finish, so the low-memory call meets the settled background.
        settle();
        RuntimeEnvironment.getApplication().onLowMemory();
        assertFalse(((BitmapDrawable) root.getBackground()).getBitmap().isRecycled());
    }

    @Test
    public void paidSingleTitleStartsAsTrialViewing() throws Exception {
        CommonPlayActivity page = openDetail("1005");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        // The trial's play data comes after the auth request, hence the wait.
        waitFor("the trial's play data never came", () -> player.getPlayInfo().getMediaTorrents() != null);
        assertTrue(player.isWatchTry());
        assertEquals(0, player.getStopState());
    }

    @Test
    public void trialOfAPaidTitleStopsAtItsEndWithThePayEntry() throws Exception {
        // Replaces the one-second default from device(), so the video does not end long before the
        // 295 s seek below.
        servedVideoLengths();
        CommonPlayActivity page = openDetail("1005");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        assertTrue(player.isWatchTry());
        // the small window offers the trial for as long as it runs
        TextView offer = (TextView) player.findViewById(R.id.watch_try_text);
        assertTrue(offer.isShown());
        // The five-minute trial offer, matching the 300 s end used below.
        assertEquals("\u53ef\u8bd5\u770b5\u5206\u949f", offer.getText().toString());

        // the viewer seeks to five seconds before the trial's end (300 s)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // seekTo takes milliseconds: 295 × 1000 = 295 000, five seconds short of 300 000.
        player.seekTo(295 * 1000);
        // Stop state 3 marks the trial's end with no authority.
        waitFor("the trial never ended", () -> player.getStopState() == 3);
        assertTrue(ShadowToast.showedToast(page.getString(R.string.player_tip_watch_try_end)));
        assertFalse(player.isPlaying());
        // the stop view offers the purchase, and the page opens it
        StopPanel stop = find(player, StopPanel.class);
        // The stop panel shows the no-authority text; the purchase page is checked next.
        assertTrue(stop.isVisible());
        assertEquals(page.getString(R.string.player_stop_no_auth),
                ((TextView) stop.findViewById(R.id.stop_play_text)).getText().toString());
        assertPurchasePageFor(MediaBuyActivity.class, "1005");
    }

    @Test
    public void okPausesTheTitleWithThePauseViewAndThePauseAd() throws Exception {
        servedVideoLengths();
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        // the ad server's pause ad for the episode, loaded when it started
        AdPlayer ads = find(player, AdPlayer.class);
        // The pause-ad delivery is requested when the episode starts and may still be in flight.
        waitFor("no pause ad came", () -> ads.getAdLoader().getPsDeliver() != null);
        // Its first ad's material is one of the local server's /img/still images.
        assertTrue(ads.getAdLoader().getPsDeliver().getAd_list().get(0).getMaterial()
                .startsWith(LocalServer.start() + "/img/still"));

        // full screen, then OK
        page.findViewById(R.id.common_detail_full_screen_button).performClick();
        settle();
        // A full key press, DOWN then UP, through the activity's dispatch as the device delivers
        // it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        settle();
        assertFalse(player.isPlaying());
        assertTrue(find(player, LVideoPauseControllerView.class).isShown());
        AdPauseView pauseAd = find(player, AdPauseView.class);
        assertTrue(pauseAd.isShown());
        ImageView picture = (ImageView) pauseAd.findViewById(R.id.ad_ps_img);
        // The pause ad's picture loads after the view shows, so the drawable is waited for.
        waitFor("the pause ad's picture never showed", () -> picture.getDrawable() != null);
    }

    @Test
    public void cornerAdShowsInTheSmallWindowFromItsServedSecond() throws Exception {
        // 600 s so the video runs well past the corner ad's served second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600 * 1000, 0));
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        // the ad server's corner ad for the episode: its picture over the player from second 5
        ImageView corner = (ImageView) find(player, AdPlayer.class).findViewById(R.id.ad_cornor_image);
        waitFor("the corner ad never showed", () -> corner.isShown() && corner.getDrawable() != null);
        // Checked once the picture shows: it must not have come before second 5.
        assertTrue(player.getCurrentPosition() >= 5);
    }

    @Test
    public void clarityAboveTheMembersPayLevelIsRefused() throws Exception {
        // Test setup: the user is a member whose pay level covers no cartoons and allows 标清 at most
        waitFor(() -> AccountManager.getInstance().getUserVipData() != null
                && AccountManager.getInstance().getPayLevel() != null);
        // These are the shared singletons' own data objects, changed in place; the finally block
        // sets them back to no VIP and no clarity cap for later tests.
        UserVipData.Data user = AccountManager.getInstance().getUserVipData().getData();
        PayLevelBean.Data level = AccountManager.getInstance().getPayLevel().getData();
        user.setPayType("vip");
        // 标清 becomes the highest clarity this level allows.
        level.setClarity("\u6807\u6e05");
        try {
            CommonPlayActivity page = openDetail("1002");
            PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
            // the served default (高清) is capped at the start
            waitFor("the clarity was not capped", () -> "\u6807\u6e05".equals(player.getPlayInfo().getCurClarity()));

            // the clarity tab of the player menu lists the served 高清; OK on it is refused
            ControllerPanel panel = showPlayerMenu(page, player);
            RecyclerView clarities = shownMenuList(page, panel, 1, ClarityPageView.class);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Position 0 is 高清, above the cap: the clarity must stay 标清 and the VIP purchase page
            // open instead.
            clarities.findViewHolderForAdapterPosition(0).itemView.performClick();
            settle();
            assertEquals("\u6807\u6e05", player.getPlayInfo().getCurClarity());
            assertPurchasePageFor(VipBuyActivity.class, "1002");
        } finally {
            user.setPayType(UserVipData.VIP_TYPE_NO_VIP);
            level.setClarity(null);
        }
    }

    @Test
    public void memberSwitchesClarityBeforeThePayLevelIsLoaded() throws Exception {
        // Test setup: the user is a member whose pay level has not been loaded (yet, or its request failed)
        waitFor(() -> AccountManager.getInstance().getUserVipData() != null
                && AccountManager.getInstance().getPayLevel() != null);
        UserVipData.Data user = AccountManager.getInstance().getUserVipData().getData();
        // payLevelBean is a field of LoginManager reached by reflection; its value is saved here
        // and set to null below, so the player finds no pay level.
        Field loaded = LoginManager.class.getDeclaredField("payLevelBean");
        loaded.setAccessible(true);
        Object level = loaded.get(LoginManager.getInstance());
        user.setPayType("vip");
        loaded.set(LoginManager.getInstance(), null);
        try {
            CommonPlayActivity page = openDetail("1002");
            PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
            // Position 1 is 标清; with no level loaded the switch must go through, not be refused.
            RecyclerView clarities = shownMenuList(page, showPlayerMenu(page, player), 1, ClarityPageView.class);
            clarities.findViewHolderForAdapterPosition(1).itemView.performClick();
            settle();
            assertEquals("\u6807\u6e05", player.getPlayInfo().getCurClarity());
        } finally {
            user.setPayType(UserVipData.VIP_TYPE_NO_VIP);
            // Puts the saved pay level back, even after a failure.
            loaded.set(LoginManager.getInstance(), level);
        }
    }

    @Test
    public void leftOnTheFirstClarityKeepsTheMenuInFullScreen() throws Exception {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        ControllerPanel panel = showPlayerMenu(page, player);
        RecyclerView clarities = shownMenuList(page, panel, 1, ClarityPageView.class);
        View first = clarities.findViewHolderForAdapterPosition(0).itemView;
        // Focus on the first clarity, then ask where LEFT would send it.
        first.requestFocus();
        settle();
        // LEFT as the device moves focus: nothing left of the first clarity, so focus stays on it
        assertSame(first, first.focusSearch(View.FOCUS_LEFT));
        settle();
        // Nothing else reacts: still full screen, still playing, focus unchanged.
        assertTrue(player.isFullScreen());
        assertTrue(player.isPlaying());
        assertTrue(first.hasFocus());
    }

    @Test
    public void incentiveAdPlaysInTheLightPlayerToItsEndAndReportsBack() throws Exception {
        // the intent CommonPlayActivity.playAdvert builds
        AdItemBean ad = new AdItemBean();
        // A local-server mp4 with a one-second countdown, so the page reaches its end quickly.
        ad.setMaterial(LocalServer.start() + "/video/sample.avi?id=ad1");
        ad.setFormat("mp4");
        ad.setTime(1);
        DeliverBean deliver = new DeliverBean();
        deliver.setAd_list(new ArrayList<>(Collections.singletonList(ad)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiLiAdPlayActivity.class);
        intent.putExtra(JiLiAdPlayActivity.INTENT_DELIVER, deliver);
        // Index 0 of the single-ad list.
        intent.putExtra(JiLiAdPlayActivity.INTENT_AD_INDEX, 0);
        intent.putExtra("fullscreen", true);
        JiLiAdPlayActivity page = open(JiLiAdPlayActivity.class, intent);
        settle();

        // the device hands the light player (the surface or the texture view, whichever shows) its surface
        giveSurfaces(page.getWindow().getDecorView());
        // The page finishes itself at the ad's end; RET_CODE_PLAY_COMPLETE is the result it sets
        // for a full play.
        waitFor("the ad never finished", page::isFinishing);
        assertEquals(JiLiAdPlayActivity.RET_CODE_PLAY_COMPLETE, shadowOf(page).getResultCode());
    }

    @Test
    public void paidTitleThatAnAdvertUnlocksOffersItToASignedInViewerAndPlaysAfterIt() throws Exception {
        // signed in as the phone does (the account page's QR code is scanned)
        AccountManager.startAccountDetail(RuntimeEnvironment.getApplication());
        // The account page is built from the intent startAccountDetail started, and kept in pages
        // so it closes after the test.
        pages.add(Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
        waitFor(() -> {
            // Each poll asks the local server to scan the newest QR code, as the phone does, until
            // the login lands.
            LocalServer.scanLatestQr();
            return AccountManager.getInstance().isLoggedIn();
        });
        try {
            CommonPlayActivity page = openDetail("1005"); // its media auth allows unlocking by an advert
            PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
            View offer = page.findViewById(R.id.encourage_advert_play);
            waitFor("no advert offered", () -> offer.getVisibility() == View.VISIBLE);
            offer.performClick();
            // The advert page is started for a result; its intent is kept to answer it below.
            Intent ad = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(JiLiAdPlayActivity.class.getName(), ad.getComponent().getClassName());
            DeliverBean served = (DeliverBean) ad.getSerializableExtra(JiLiAdPlayActivity.INTENT_DELIVER);
            // jl-1005 marks the served advert for title 1005.
            assertTrue(served.getAd_list().get(0).getMaterial().endsWith("?id=jl-1005"));
            // Before the advert the title's play data is not watchable.
            assertFalse(player.getPlayInfo().getPlayData().isCanWatch());
            // the advert's page covers the page, plays to its end and returns: the title plays, now watchable
            ActivityController<?> detail = pages.get(pages.size() - 1);
            // Stop, then deliver the result, then restart and resume, in the order the detail page
            // lives through when the advert's page covers it and returns.
            detail.pause().stop();
            shadowOf(page).receiveResult(ad, JiLiAdPlayActivity.RET_CODE_PLAY_COMPLETE, new Intent());
            detail.restart().start().resume();
            waitFor("the title never played after the advert", () -> player.getPlayInfo().getPlayData().isCanWatch()
                    && player.getPlayInfo().getMediaTorrents() != null);
        } finally {
            // Signs out even after a failure, so later tests start signed out.
            LoginManager.getInstance().logout(false);
        }
    }

    @Test
    public void episodePanelSwitchesToTheClickedEpisode() throws Exception {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        ControllerPanel panel = showPlayerMenu(page, player);
        EpisodeControllerView episodes = find(panel, EpisodeControllerView.class);
        assertTrue(episodes.isShown());

        // Adapter position 2 is the third episode, 100103.
        episodes.mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertEquals("100103", player.getPlayInfo().getCurEpisodeId());
        // Picking an episode hides the menu.
        assertEquals(View.GONE, panel.getMultiControllerView().getVisibility());
    }

    /** An episode list built from code, with no layout attributes, lists the title's episodes below its tab row. */
    @Test
    public void episodeListBuiltFromCodeListsTheEpisodes() throws Exception {
        CommonPlayActivity page = openDetail("1003");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        waitFor(() -> player.getPlayInfo().getMediaEpisodes() != null);
        // Built with only a Context, so no XML attributes apply and each attribute takes its
        // default.
        EpisodeControllerView episodes = new EpisodeControllerView(page);
        episodes.setShowNow(true);
        // Data index 0: the first page of episodes.
        episodes.initEpisodeData(player.getPlayInfo().getMediaEpisodes(), 0);
        // the episodes, and their pages in the tab row above them, as the attribute's default has it
        assertSame(episodes.mEpisodeDataAdapter, episodes.mEpisodeDataRecyclerview.getAdapter());
        assertSame(episodes.mEpisodeTabAdapter,
                ((RecyclerView) episodes.findViewById(R.id.episode_tab_up_recyclerview)).getAdapter());
    }

    /** A recycled two-line episode item bound to an episode with no title shows no title, not the last one's. */
    @Test
    public void recycledEpisodeItemDropsTheLastTitle() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-line item holder, reused as a RecyclerView reuses one.
        EpisodeItemViewHolder holder = EpisodeItemDisplayType.TXT_DOUBLE.getEpisodeItemViewHolder(page);
        Episode playing = new Episode();
        playing.setAword("Episode one");
        playing.setCurrentPlay(true);
        // First a titled, currently playing episode, then an empty one on the same holder.
        holder.bindEpisode(playing, null, null);
        holder.bindEpisode(new Episode(), null, null);
        TextView title = (TextView) holder.itemView.findViewById(R.id.tv_episode_double_txt_title);
        // An empty title, not "Episode one".
        assertEquals("", title.getText().toString());
    }

    /** The orange player's menu can be built again for the same player. */
    @Test
    public void orangePlayerMenuIsBuiltAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerFrameLayout layout = new PlayerFrameLayout(page);
        MoreMenuView menu = new MoreMenuView(page);
        menu.initMoreMenu(layout);
        // The second call on the same layout must not add a second set of rows: the container
        // still holds 2 children.
        menu.initMoreMenu(layout);
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.rl_more_menu_container)).getChildCount());
    }

    /** The orange player starts in a scale mode none of its aspect ratios names; picking one marks it. */
    @Test
    public void orangePlayerMenuMarksTheFirstAspectRatioPicked() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerFrameLayout layout = new PlayerFrameLayout(page);
        MoreMenuView menu = new MoreMenuView(page);
        menu.initMoreMenu(layout);
        // The first aspect-ratio row; after the click its check icon must be visible.
        View first = ((ViewGroup) menu.findViewById(R.id.ll_more_menu_aspect_ratio_container)).getChildAt(0);
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_aspect_radio_icon).getVisibility());
    }

    /** The small window's progress line of an hour-long episode played to its 40th minute. */
    @Test
    public void miniProgressFollowsALongEpisode() throws Exception {
        // An hour-long video, 3 600 000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        // a title no other case plays: the history keeps where this one stopped
        CommonPlayActivity page = openDetail("1009");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        play(player);
        // Turns on the progress line the small window shows.
        player.enableMiniProgress();
        player.seekTo(2400 * 1000);
        ProgressBar progress = (ProgressBar) player.findViewById(R.id.player_progress);
        // The bounds fit a bar out of 1000: 2400 / 3600 × 1000 = 666.7, and the margin up to 700
        // allows for playback moving on while the test waits.
        waitFor("the progress line never reached the 40th minute", () -> progress.getProgress() >= 666);
        assertTrue(progress.getProgress() < 700);
    }

    @Test
    public void moreMenuFavoritesTheTitleAndSetsTheAspectRatio() throws Exception {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        ControllerPanel panel = showPlayerMenu(page, player);
        // the third tab (episodes, clarity, more): favorite, aspect original, 16:9, 4:3
        RecyclerView more = shownMenuList(page, panel, 2, MorePageView.class);
        assertEquals(4, more.getAdapter().getItemCount());

        // The video view, whose source and screen mode the two clicks change.
        FunPlayerView video = find(player, FunPlayerView.class);
        more.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The favorite is stored by media id and the view's source, and written after the click
        // returns.
        waitFor(() -> HandleDbManager.getInstance().isFavorite("1001", video.getSource()));
        more.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Row 2 sets 16:9 on the video view at once.
        assertEquals(MultiViewSupport.PlayerScreenMode.ORANGE_16_9.getMode(), video.getScreenMode());
    }

    @Test
    public void shortVideoMenuLikesThePlayingVideo() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Video 5001 is routed like a home click, and the page it starts is opened below.
        AppRouter.openVideoPlayById(from, "5001");
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayerActivity page = open(VideoPlayerActivity.class, next);
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        // the menu MENU shows for a short video: play, its anchor, like, share, more; OK on like
        ControllerPanel panel = find(player, ControllerPanel.class);
        RecyclerView menu = (RecyclerView) panel.findViewById(R.id.svideo_menu_recycler);
        waitFor("the menu never listed the video's five items",
                () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 5);
        // Shows the menu as the MENU key would.
        panel.showSVideoControllerView(KeyEvent.KEYCODE_MENU);
        waitFor(() -> menu.findViewHolderForAdapterPosition(2) != null);

        // with no surface here the player gives up buffering after 15 s and plays the list's next video
        String playing = player.getPlayInfo().getMediaId();
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The like is kept under the video's id with the vplay kind.
        waitFor("the like was not kept", () -> HandleDbManager.getInstance().contains(playing, "vplay"));
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void anchorPagePlaysItsFocusedNewestVideoInTheSmallWindow() throws Exception {
        // Device-like setup: key focus instead of touch mode, a fresh animation clock and served
        // video lengths.
        notInTouchMode();
        freshAnimationClock();
        servedVideoLengths();
        // Anchor 302's page, opened through the router from the application.
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "302", false, false);
        settle();
        AnchorPlayerActivity page = open(AnchorPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.player_layout);
        // the page focuses its first newest video and plays it (OK on the card goes full screen only then)
        waitFor("the focused card never played", () -> {
            // Surfaces are handed out on each poll, since the card's player view may be created
            // later.
            giveSurfaces(page.getWindow().getDecorView());
            return player.isPlaying() && player.getPlayIndex() == 0;
        });
    }

    @Test
    public void olderAnchorPageListsTheAnchorsVideos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldAnchorPlayerActivity.class);
        intent.putExtra(OldAnchorPlayerActivity.INTENT_ANCHOR_ID, "301");
        OldAnchorPlayerActivity page = open(OldAnchorPlayerActivity.class, intent);
        RecyclerView videos = (RecyclerView) page.findViewById(R.id.detail_video_play_list);
        // The list fills once the anchor's videos are served: four for anchor 301.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        assertEquals(4, videos.getAdapter().getItemCount());
        TextView first = (TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Counting with buttons", first.getText().toString());
    }

    @Test
    public void liveCardPlaysItsStreamInTheLightPlayer() throws Exception {
        // a home card of the "urllive" kind, clicked
        MediaExtend card = new MediaExtend();
        // The urllive kind makes the click open NormalLivePlayActivity with the card's URL.
        card.setAction_template("urllive");
        card.setName("Forest live");
        card.setUrl(LocalServer.start() + "/video/sample.avi?id=live1");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NormalLivePlayActivity.class.getName(), next.getComponent().getClassName());
        NormalLivePlayActivity page = open(NormalLivePlayActivity.class, next);

        // the device hands the texture view its surface; the stream then plays
        TextureVideoViewPlayer video = (TextureVideoViewPlayer) page.findViewById(R.id.texture_player);
        giveSurfaces(page.getWindow().getDecorView());
        // The stream plays only after the texture view has its surface.
        waitFor("the live stream never played", video::isPlaying);
        // no still is showing, so BACK leaves at once
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The page is finishing right after BACK's UP.
        assertTrue(page.isFinishing());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the page through create, start and resume; the controller is kept so
        // closePages can close it.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    private CommonPlayActivity openDetail(String mediaId) {
        // A plain activity acts as the starting page; the intent the router started from it is
        // replayed into a real CommonPlayActivity, and the checks fail early if nothing or another
        // page was started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openMediaDetail(from, mediaId);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommonPlayActivity.class.getName(), next.getComponent().getClassName());
        return open(CommonPlayActivity.class, next);
    }

    /** The device hands the player's video view its surface; the episode then plays. */
    private static void play(PlayerViewContainer player) throws Exception {
        // Both FunPlayerView and its TextureView must exist first, since a surface can only be
        // given to a view that is there.
        waitFor("no video view", () -> find(player, FunPlayerView.class) != null
                && find(find(player, FunPlayerView.class), TextureView.class) != null);
        giveSurfaces(player);
        // Both must hold: isPlaying and isPlayingFormal.
        waitFor("the episode never played", () -> player.isPlaying() && player.isPlayingFormal());
    }

    private static void assertPurchasePageFor(Class<? extends Activity> page, String mediaId) {
        // Takes the next started activity off the queue, so callers clear the queue before the
        // action to avoid catching an earlier start.
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no purchase page", buy);
        assertEquals(page.getName(), buy.getComponent().getClassName());
        assertEquals(mediaId, buy.getStringExtra("mediaid"));
    }

    /** Full screen (the page's button), then the player menu as MENU shows it; the menu is built
     * when the player reports its video, which no long video without a surface does. */
    private static ControllerPanel showPlayerMenu(CommonPlayActivity page, PlayerViewContainer player) throws Exception {
        waitFor(() -> player.getPlayInfo().getMediaTorrents() != null);
        page.findViewById(R.id.common_detail_full_screen_button).performClick();
        settle();
        ControllerPanel panel = find(player, ControllerPanel.class);
        // Built by hand for the reason above; a settle after each step lets posted layout and
        // fragment work run.
        panel.getMultiControllerView().initMultiControllerView();
        settle();
        panel.showMultiControllerView(false);
        settle();
        return panel;
    }

    /** The list of the player menu page that the menu's tab {@code tab} shows. */
    private static RecyclerView shownMenuList(CommonPlayActivity page, ControllerPanel panel, int tab,
            Class<? extends Fragment> pageType) {
        // Focusing the tab's indicator switches the menu to that tab's page.
        find(panel, TvTabIndicator.class).getTabLayout(tab).requestFocus();
        settle();
        RecyclerView list = null;
        // Keeps the RecyclerView of the last shown fragment of the page type; null when none is
        // shown.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (pageType.isInstance(f) && !f.isHidden()) {
                list = find(f.getView(), RecyclerView.class);
            }
        }
        return list;
    }

    @Test
    public void incentiveAdWhoseVideoCannotBeOpenedReturnsAnError() throws Exception {
        String material = LocalServer.start() + "/video/sample.avi?id=ad-gone";
        // The shadow throws this IOException when this exact source is set, so the video never
        // opens.
        ShadowMediaPlayer.addException(DataSource.toDataSource(material), new IOException("unreachable"));
        JiLiAdPlayActivity page = openIncentiveAd(material, 1);
        waitFor("the ad page waits for a video that never opens", page::isFinishing);
        // The page sets RET_CODE_PLAY_ERROR and finishes instead of waiting.
        assertEquals(JiLiAdPlayActivity.RET_CODE_PLAY_ERROR, shadowOf(page).getResultCode());
    }

    @Test
    public void incentiveAdCountdownKeepsItsPaceAfterTheCloseDialogIsDeclined() throws Exception {
        // 60 s so the 30 s ad is not cut off at one second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        JiLiAdPlayActivity page = openIncentiveAd(LocalServer.start() + "/video/sample.avi?id=ad2", 30);
        TextView left = (TextView) page.findViewById(R.id.player_ad_time);
        // 29 means the first second of 30 has passed.
        waitFor("the countdown never ran", () -> "29".equals(left.getText().toString()));
        page.onBackPressed(); // the close dialog pauses the ad
        page.onConfirmClick(null); // and its confirm button resumes it
        // Read after the resume: one more second must lower it by exactly one, 28 to 27 for
        // example, not by two and not by none.
        int shown = Integer.parseInt(left.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(shown - 1, Integer.parseInt(left.getText().toString()));
    }

    /** The incentive ad page as CommonPlayActivity.playAdvert opens it, its player given a surface. */
    private JiLiAdPlayActivity openIncentiveAd(String material, int seconds) {
        AdItemBean ad = new AdItemBean();
        ad.setMaterial(material);
        ad.setFormat("mp4");
        ad.setTime(seconds);
        DeliverBean deliver = new DeliverBean();
        deliver.setAd_list(new ArrayList<>(Collections.singletonList(ad)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiLiAdPlayActivity.class);
        intent.putExtra(JiLiAdPlayActivity.INTENT_DELIVER, deliver);
        // No INTENT_AD_INDEX extra here, unlike the ad intent built in the test above.
        intent.putExtra("fullscreen", true);
        JiLiAdPlayActivity page = open(JiLiAdPlayActivity.class, intent);
        settle();
        // Surfaces are given right after settle, so the ad's player can open its video.
        giveSurfaces(page.getWindow().getDecorView());
        return page;
    }
}
