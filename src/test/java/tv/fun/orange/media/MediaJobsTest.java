package tv.fun.orange.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.ui.favorite.FavoriteActivity;
import tv.fun.orange.ui.channel.AllChannelActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.SpecialPlayerActivity;

/**
 * The media jobs, each started the way its caller starts it (router call or card click), on the
 * data of the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class MediaJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void longVideoDetailShowsTheServedMedia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openMediaDetail(app, "1001");
        final Activity detail = start(CommonPlayActivity.class);
        final TextView title = (TextView) detail.findViewById(R.id.common_detail_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Little Fox Adventures".contentEquals(title.getText());
            }
        });
    }

    @Test
    public void topicCardOpensItsPlayListWithTheTopicVideos() throws Exception {
        MediaExtend card = new MediaExtend();
        card.setAction_template("vtopic");
        card.setTopic_id("702");
        card.setName("Try it at home");
        card.setAction_data("http://content.example/orange/topic?id=702");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity topic = start(SpecialPlayerActivity.class);
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.detail_video_play_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void mediaTopicCardOpensTheTopicPageWithItsCards() throws Exception {
        MediaExtend card = new MediaExtend();
        card.setAction_template("mtopic");
        card.setTopic_id("701");
        card.setName("Animal cartoons");
        card.setAction_data("http://content.example/orange/topic?id=701");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity topic = start(SpecialActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) topic.findViewById(R.id.special_listview);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void anchorPageShowsTheAnchor() throws Exception {
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "301", false, false);
        Activity anchor = start(AnchorPlayerActivity.class);
        final TextView name = (TextView) anchor.findViewById(R.id.anchor_name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Crafty Kim".contentEquals(name.getText());
            }
        });
    }

    @Test
    public void allChannelPageShowsTheServedList() throws Exception {
        AppRouter.openAllChannelDefault(RuntimeEnvironment.getApplication(),
                "http://content.example/orange/mretrieve?mtype=cartoon");
        Activity channel = start(AllChannelActivity.class);
        waitForItems((RecyclerView) channel.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void searchPageShowsTheHotWords() throws Exception {
        AppRouter.openNewSearch(RuntimeEnvironment.getApplication());
        Activity search = start(NewSearchActivity.class);
        waitForItems((RecyclerView) search.findViewById(R.id.guess_you_like_list));
    }

    @Test
    public void historyPageListsAWatchedMedia() throws Exception {
        // the player records a watched long video this way (PlayHistoryDao.saveHistory)
        ContentValues watched = new ContentValues();
        watched.put("name", "Little Fox Adventures");
        watched.put("still", "http://content.example/img/still1.png");
        HandleDbManager.getInstance().saveHistory("1001", "mplay", watched);
        AppRouter.openFavoriteDefault(RuntimeEnvironment.getApplication(), 0, 0);
        Activity history = start(FavoriteActivity.class);
        waitForItems((RecyclerView) history.findViewById(R.id.inner_recyclerview));
    }

    /** The activity the caller just started, built from the intent the caller made. */
    private static Activity start(Class<? extends Activity> expected) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the caller started nothing", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static void waitForItems(final RecyclerView list) throws Exception {
        assertNotNull(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue("the served data never showed", condition.call());
    }
}
