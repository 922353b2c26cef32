package tv.fun.baseplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import localserver.LocalServer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.orange.R;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.detail.common.JiLiAdPlayActivity;

/**
 * The player's jobs as the screens drive it, on the replacement servers; Robolectric's MediaPlayer
 * is the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class PlayerJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Before
    public void device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void detailPagePlaysTheTitlesFirstEpisode() {
        CommonPlayActivity page = openDetail("1001");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        for (int i = 0; i < 100 && player.getPlayInfo().getCurEpisodeId() == null; i++) {
            settle();
        }
        assertEquals("1001", player.getPlayInfo().getMediaId());
        assertEquals("100101", player.getPlayInfo().getCurEpisodeId());
        assertEquals(6, player.getPlayInfo().getMediaEpisodes().getData().getEpisodes().size());
        for (int i = 0; i < 100 && player.getPlayInfo().getMediaTorrents() == null; i++) {
            settle();
        }
        // the episode's served play data reached the player, with its clarity
        assertEquals("100101", player.getPlayInfo().getMediaTorrents().getEpisode_id());
        assertEquals("\u9ad8\u6e05", player.getPlayInfo().getCurClarity());
        assertEquals(0, player.getStopState());
    }

    @Test
    public void paidEpisodeBeyondTheFreeOnesStopsWithNoAuthority() {
        CommonPlayActivity page = openDetail("1002");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        for (int i = 0; i < 100 && player.getPlayInfo().getMediaTorrents() == null; i++) {
            settle();
        }
        assertEquals("100201", player.getPlayInfo().getCurEpisodeId());
        assertEquals(0, player.getStopState());

        // the episode list picks episode 5; three of the eight are free
        Episode fifth = player.getPlayInfo().getMediaEpisodes().getData().getEpisodes().get(4);
        player.switchEpisode(0, 4, fifth, false, false, false);
        settle();
        assertEquals("100205", player.getPlayInfo().getCurEpisodeId());
        assertEquals(3, player.getStopState());
    }

    @Test
    public void paidSingleTitleStartsAsTrialViewing() {
        CommonPlayActivity page = openDetail("1005");
        PlayerViewContainer player = (PlayerViewContainer) page.findViewById(R.id.video_player_layout);
        for (int i = 0; i < 100 && player.getPlayInfo().getMediaTorrents() == null; i++) {
            settle();
        }
        assertNotNull("the trial's play data never came", player.getPlayInfo().getMediaTorrents());
        assertTrue(player.isWatchTry());
        assertEquals(0, player.getStopState());
    }

    @Test
    public void incentiveAdPlaysInTheLightPlayerToItsEndAndReportsBack() {
        // the intent CommonPlayActivity.playAdvert builds
        AdItemBean ad = new AdItemBean();
        ad.setMaterial(LocalServer.start() + "/video/sample.avi?id=ad1");
        ad.setFormat("mp4");
        ad.setTime(1);
        DeliverBean deliver = new DeliverBean();
        deliver.setAd_list(new ArrayList<>(Collections.singletonList(ad)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiLiAdPlayActivity.class);
        intent.putExtra(JiLiAdPlayActivity.INTENT_DELIVER, deliver);
        intent.putExtra(JiLiAdPlayActivity.INTENT_AD_INDEX, 0);
        intent.putExtra("fullscreen", true);
        JiLiAdPlayActivity page = Robolectric.buildActivity(JiLiAdPlayActivity.class, intent).setup().get();
        settle();

        // the device hands the light player (the surface or the texture view, whichever shows) its surface
        SurfaceView surface = (SurfaceView) page.findViewById(R.id.player_view);
        TextureView texture = (TextureView) page.findViewById(R.id.player_texture_view);
        if (surface.getVisibility() == View.VISIBLE) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else {
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        }
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            settle();
        }
        assertTrue("the ad never finished", page.isFinishing());
        assertEquals(JiLiAdPlayActivity.RET_CODE_PLAY_COMPLETE, shadowOf(page).getResultCode());
    }

    private CommonPlayActivity openDetail(String mediaId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openMediaDetail(from, mediaId);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CommonPlayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CommonPlayActivity.class, next).setup().get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
