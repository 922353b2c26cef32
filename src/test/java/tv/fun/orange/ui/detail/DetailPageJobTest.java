/*
 * Opens detail pages the way AppRouter starts them, builds them with Robolectric, and polls the
 * main looper until the served content or playback appears. The local server is started once for
 * the class. Two tests skip the router: they build the clarity menu and an episode item on a bare
 * activity and check what those views show.
 */
package tv.fun.orange.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.Torrent;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.uicontroller.controller.MoreMenuView;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeItemDisplayType;
import tv.fun.orange.playerview.uicontroller.episode.viewholder.EpisodeItemViewHolder;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/** The knowledge detail page, started as the JS bridge starts it, on the served detail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class DetailPageJobTest {

    /**
     * Runs once before any test of the class, so the pages opened below can load their data from
     * the local server.
     */
    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void knowledgeDetailShowsTheServedMediaAndStartsItsPlayer() throws Exception {
        // Robolectric's MediaPlayer is the device: every served stream is a 60 s video.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Every data source gets the same media info, whatever stream the page asks for.
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // The arguments are the duration in milliseconds (60000, so 60 s) and the
                // preparation delay (0), so prepare completes without waiting.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        AppRouter.openKnowledgeDetail(RuntimeEnvironment.getApplication(), "1001", false);
        // The router starts the page from the application context, so the started intent is read
        // from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the caller started nothing", started);
        assertEquals(DetailPageActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailPageActivity.class, started).setup().get();
        AbsPlayerFrameLayout player = (AbsPlayerFrameLayout) detail.findViewById(R.id.player);
        // At most 100 rounds: each advances the main looper's clock by 100 ms and sleeps 30 ms of
        // real time so background loads can answer. That allows 10 s of simulated time, about 3 s
        // of real time.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue("the served episode never played", player.isPlaying());
        // mMediaId and mEpisodeFsp are read straight from the player's fields; a non-null address
        // shows that an episode was resolved.
        assertEquals("1001", player.mMediaId);
        assertNotNull(player.mEpisodeFsp);
    }

    /** The page player's clarity menu lists each clarity of the episode's play address. */
    @Test
    public void clarityMenuListsTheEpisodeClarities() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerFrameLayout layout = new PlayerFrameLayout(page);
        layout.setCurrentPlayerType(AbsPlayerFrameLayout.CurrentPlayerType.PLAYER_TYPE_ORANGE);
        MoreMenuView menu = new MoreMenuView(page);
        menu.initMoreMenu(layout);
        MediaTorrents torrents = new MediaTorrents();
        torrents.setTorrents(Arrays.asList(new Torrent().setFsp("http://hd").setClarity("高清"),
                new Torrent().setFsp("http://sd").setClarity("标清")));
        // The clarity list is given before the second initMoreMenu call, which is expected to
        // build one entry per torrent, two here.
        menu.initOrangeClarityUI(torrents);
        menu.initMoreMenu(layout);
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.ll_clarity_container)).getChildCount());
    }

    /** A long video's detail page shows its served description (spaces left out, as it shows them). */
    @Test
    public void mediaDetailShowsTheServedDescription() throws Exception {
        AppRouter.openMediaDetail(RuntimeEnvironment.getApplication(), "1001");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the page can be closed at the end.
        ActivityController<CommonPlayActivity> page = Robolectric.buildActivity(CommonPlayActivity.class, started).setup();
        TextView description = (TextView) page.get().findViewById(R.id.common_detail_description);
        // Same polling as above, until the description view holds any text.
        for (int i = 0; i < 100 && description.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // The failure message is the text actually shown. The expected phrase has no spaces
        // because the page shows the description with its spaces removed.
        assertTrue(description.getText().toString(), description.getText().toString().contains("Acuriouslittlefoxlearnssomething"));
        // close() takes the page through pause, stop and destroy, so its work ends with this test.
        page.close();
    }

    /** The page player's episode list dates a variety episode of this year by month and day. */
    @Test
    public void varietyEpisodeOfThisYearShowsMonthAndDay() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EpisodeItemViewHolder holder = EpisodeItemDisplayType.UP_DOWN_IMG_TXT.getEpisodeItemViewHolder(page);
        Episode episode = new Episode();
        episode.setMtype("variety");
        // The index is a yyyyMMdd string for May 14 of the current year. The holder should drop
        // the year and show 05-14.
        episode.setIndex(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())) + "0514");
        episode.setName("Kitchen science");
        holder.bindEpisode(episode, null, null);
        assertEquals("05-14", ((TextView) holder.getItemView().findViewById(R.id.tv_index_txt)).getText().toString());
    }
}
