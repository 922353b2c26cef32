package tv.fun.baseplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.advertise.AdPlayer;
import tv.fun.baseplayer.advertise.AdUtils;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.R;
import tv.fun.orange.media.entity.QrCodeInfo;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.special.VideoPlayerActivity;

/**
 * The player's ads on the replacement ad server: the pre-roll before a video and the brand end-roll
 * data the player loads at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class AdJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Before
    public void device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void preRollPlaysBeforeTheVideo() throws Exception {
        // Test setup: the session's first play has no pre-roll, and the flag that marks it clears
        // when a video is prepared, which no video reaches here (none is given a surface).
        PlayerSettings.setAutoPlay(false);
        VideoPlayerActivity page = openShortVideo("5001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        AdPlayer ads = find(player, AdPlayer.class);
        waitFor("no pre-roll", () -> ads.getCurrentAdItem() != null);
        AdItemBean ad = ads.getCurrentAdItem();
        // the served pre-roll of this video plays in the ad player before it
        assertEquals(LocalServer.start() + "/video/sample.avi?id=pr-5001", ad.getMaterial());
        assertTrue(ads.isAdvertising());
    }

    /** A video pre-roll's countdown follows its video: while the video has not started, it holds. */
    @Test
    public void videoPreRollCountdownFollowsItsVideo() throws Exception {
        // Test setup: the session's first play has no pre-roll (see preRollPlaysBeforeTheVideo)
        PlayerSettings.setAutoPlay(false);
        VideoPlayerActivity page = openShortVideo("5001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        AdPlayer ads = find(player, AdPlayer.class);
        TextView left = (TextView) ads.findViewById(R.id.ad_time);
        waitFor("the pre-roll's countdown never showed", left::isShown);
        String shown = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, left.getText().toString());
    }

    /** Back from the background, a video pre-roll's countdown still follows its video. */
    @Test
    public void videoPreRollCountdownFollowsItsVideoAfterTheBackground() throws Exception {
        // Test setup: the session's first play has no pre-roll (see preRollPlaysBeforeTheVideo)
        PlayerSettings.setAutoPlay(false);
        VideoPlayerActivity page = openShortVideo("5001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        TextView left = (TextView) find(player, AdPlayer.class).findViewById(R.id.ad_time);
        waitFor("the pre-roll's countdown never showed", left::isShown);
        player.setInBackground(true);
        player.setInBackground(false);
        String shown = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, left.getText().toString());
    }

    /** A game video whose play data places its QR code in the corner shows it once it plays, after its pre-roll. */
    @Test
    public void gameVideoShowsItsQrCodeAfterItsPreRoll() throws Exception {
        VideoPlayerActivity page = openShortVideo("5001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        AdPlayer ads = find(player, AdPlayer.class);
        waitFor(() -> player.getPlayInfo().getVideoTorrents() != null);
        // Test setup: the video's play data as a game video's (no served video is one)
        QrCodeInfo game = new QrCodeInfo();
        game.setVideo_has_qrcode(true);
        game.setMcid("7");
        game.setDisp_pos("1");
        game.setUrl(LocalServer.start() + "/game");
        player.getPlayInfo().getVideoTorrents().setQrcode(game);
        // as the player plays the video: its pre-roll is loaded and played, then its corner placement loaded
        ads.loadPrAd(PlayConstants.MEDIA_TYPE_SVIDEO);
        ads.playAdvertise(AdUtils.AD_TYPE_PR, null);
        ads.loadCornerAndPsAd(PlayConstants.MEDIA_TYPE_SVIDEO);
        ImageView code = (ImageView) ads.findViewById(R.id.ad_game_qrcode_img);
        waitFor("the game's QR code never showed", () -> code.getDrawable() != null);
    }

    /** A corner ad's impression is reported once: the player taken full screen while it shows reports none again. */
    @Test
    public void cornerAdImpressionIsNotReportedAgainInFullScreen() throws Exception {
        // Test setup: corner ads show only when the next video is not played on by itself
        PlayerSettings.setAutoPlay(false);
        VideoPlayerActivity page = openShortVideo("5002");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        AdPlayer ads = find(player, AdPlayer.class);
        waitFor(() -> player.getPlayInfo().getVideoTorrents() != null);
        ads.loadCornerAndPsAd(PlayConstants.MEDIA_TYPE_SVIDEO);
        waitFor("no corner ad", () -> ads.getCornerAdBean() != null && !ads.getCornerAdBean().getAd_list().isEmpty());
        // Test setup: the served corner ad with an impression monitor (the served one has none)
        MonitorViewBean impression = new MonitorViewBean();
        impression.setPoint(UrlBean.POINT_START);
        impression.setProvider("funshion");
        impression.setUrl("http://stat.adstats.example/x/gif/corner-impression");
        ads.getCornerAdBean().getAd_list().get(0).getMonitor().setView(new MonitorViewBean[]{impression});
        Method received = Class.forName("localserver.ReportServer").getDeclaredMethod("received");
        received.setAccessible(true);
        Callable<Long> reports = () -> ((List<?>) received.invoke(null)).stream()
                .filter(line -> String.valueOf(line).endsWith("/x/gif/corner-impression")).count();
        // the video at its sixth second, inside the corner ad's time; then the user takes it full screen
        ads.checkAndPlayCornerAd(6);
        waitFor("the corner ad's impression was never reported", () -> reports.call() == 1);
        player.fullScreen(0, 0);
        settleFor(2);
        assertEquals(1L, (long) reports.call());
    }

    @Test
    public void brandEndRollDataIsLoadedAtStart() throws Exception {
        // the Application asks for it as it starts
        waitFor(() -> PlayInitDataManager.getInstance().isEprBrandEnabled());
        assertEquals(LocalServer.start() + "/img/still1.png", PlayInitDataManager.getInstance().getEprBrandImage().url);
        assertEquals(3, PlayInitDataManager.getInstance().getEprBrandInterval());
    }

    @After
    public void firstPlayAgain() {
        PlayerSettings.setAutoPlay(true);
    }

    private static VideoPlayerActivity openShortVideo(String id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openVideoPlayById(from, id);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayerActivity.class, next).setup().get();
    }
}
