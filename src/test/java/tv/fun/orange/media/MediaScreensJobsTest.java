package tv.fun.orange.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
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
import tv.fun.orange.PortraitSwitchActivity;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.media.ui.RetrieveListActivity;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.sxgdflashvideo.FlashVideoActivity;
import tv.fun.orange.ui.appdownload.AppDownloadActivity;
import tv.fun.orange.ui.detail.DetailInfoActivity;
import tv.fun.orange.ui.detail.DetailPageActivity;
import tv.fun.orange.ui.favorite.HistoryWithLoginActivity;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.leiniao.PortraitPlayActivity;
import tv.fun.orange.ui.news.NewsHomeActivity;
import tv.fun.orange.ui.rank.NewRankActivity;
import tv.fun.orange.ui.secondChannel.SecondChannelActivity;
import tv.fun.orange.ui.shining.ShiningAnchorActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.AnchorVerticalPlayerActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.ui.special.YoukuVideoPlayActivity;
import tv.fun.orange.ui.special.group.FullScreenGroupActivity;
import tv.fun.orange.ui.verticalPlayer.VerticalGroupPlayerActivity;
import tv.fun.orange.ui.verticalPlayer.VerticalPlayerActivity;
import tv.fun.orange.videoproduct.actvitiy.ProductListsActivity;
import tv.fun.orange.videoproduct.actvitiy.ProductVideoListActivity;

/**
 * The media screens of the catalogue, players and anchors, each started the way its caller starts
 * it (a card click through MediaClickHelper, a router call or the intent of the screen before it),
 * on the data of the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class MediaScreensJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Before
    public void bootReported() {
        // The boot report counts as sent (as on any launch after the first): its key is built from
        // ids the code keeps hidden, and without it the app's work thread stops (downloads run there).
        ReportUtil.setBootReported(true);
    }

    private static MediaExtend card(String template, String url) {
        MediaExtend card = new MediaExtend();
        card.setAction_template(template);
        card.setUrl(url);
        return card;
    }

    @Test
    public void secondChannelCardShowsTheFirstTabsList() throws Exception {
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(),
                card("second_channel", "http://content.example/orange/mretrievetabs?block_id=977"));
        Activity channel = start(SecondChannelActivity.class);
        waitForItems((RecyclerView) channel.findViewById(R.id.second_channel_recyclerview));
    }

    @Test
    public void rankCardShowsTheRankTopicsAndTheirMedia() throws Exception {
        MediaExtend card = card("long_media_rank", "");
        card.setBlock_id("703");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity rank = start(NewRankActivity.class);
        waitForItems((RecyclerView) rank.findViewById(R.id.new_rank_topic_list));
        // the focused rank tab loads its media
        RecyclerView media = (RecyclerView) rank.findViewById(R.id.new_rank_topic_content);
        waitFor(() -> media.getAdapter().getItemCount() == 3);
    }

    @Test
    public void channelCardShowsTheRetrieveTabsList() throws Exception {
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(),
                card("channel", "http://content.example/orange/mretrievetabs?block_id=1234"));
        final Activity retrieve = start(RetrieveActivity.class);
        // the page's views are inflated when its tabs arrive
        waitFor(() -> retrieve.findViewById(R.id.inner_recyclerview) != null);
        waitForItems((RecyclerView) retrieve.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void albumCardShowsTheAlbumList() throws Exception {
        MediaExtend card = card("albumblock", "http://content.example/orange/mretrieve?mtype=cartoon");
        card.setName("Cartoons");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity list = start(RetrieveListActivity.class);
        waitFor(() -> list.findViewById(R.id.inner_recyclerview) != null);
        waitForItems((RecyclerView) list.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void followPageShowsTheNewVideosOfAFollowedAnchor() throws Exception {
        // the anchor page's follow button stores the anchor this way
        HandleDbManager.getInstance().addFavorite("301", "anchor", "Crafty Kim", "http://content.example/img/icon.png", "3");
        AppRouter.openAnchor(RuntimeEnvironment.getApplication()); // the home row's "followed anchors" card
        Activity follow = start(FollowAnchorActivity.class);
        waitForItems((RecyclerView) follow.findViewById(R.id.list_anchor));
        waitForItems((RecyclerView) follow.findViewById(R.id.list_enjoy));
    }

    @Test
    public void followPageWithNoFollowedAnchorSuggestsAnchors() throws Exception {
        AppRouter.openAnchor(RuntimeEnvironment.getApplication());
        final Activity follow = start(FollowAnchorActivity.class);
        waitForItems((RecyclerView) follow.findViewById(R.id.list_anchor));
        waitFor(() -> follow.findViewById(R.id.img_recommend_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.anchor_update_empty_layout).getVisibility());
        assertEquals(View.GONE, follow.findViewById(R.id.list_enjoy).getVisibility());
    }

    @Test
    public void shiningAnchorVideoOpensTheFlashVideoPlayer() throws Exception {
        // FlashVideoActivity opens an anchor's page with this intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiningAnchorActivity.class);
        intent.putExtra("anchor_id", "302");
        Activity anchor = Robolectric.buildActivity(ShiningAnchorActivity.class, intent).setup().get();
        final RecyclerView videos = (RecyclerView) anchor.findViewById(R.id.anchor_recycler_view_pager);
        waitFor(() -> videos.getChildCount() > 0);
        assertEquals("Professor Pip", ((TextView) anchor.findViewById(R.id.anchor_name)).getText().toString());
        videos.getChildAt(0).findViewById(R.id.shining_container).performClick();
        Activity flash = start(FlashVideoActivity.class);
        waitForItems((RecyclerView) flash.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void shiningAnchorTheCatalogLacksShowsTheErrorViewWhoseButtonExits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiningAnchorActivity.class);
        intent.putExtra("anchor_id", "399");
        final Activity anchor = Robolectric.buildActivity(ShiningAnchorActivity.class, intent).setup().get();
        waitFor(() -> anchor.findViewById(R.id.content_container).getVisibility() == View.GONE);
        TextView exit = (TextView) anchor.findViewById(R.id.reload);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(anchor.isFinishing());
    }

    @Test
    public void kidsHistoryPageListsAWatchedMedia() throws Exception {
        ContentValues watched = new ContentValues();
        watched.put("name", "Counting Stars");
        watched.put("still", "http://content.example/img/still3.png");
        HandleDbManager.getInstance().saveHistory("1003", "mplay", watched);
        AppRouter.openHistoryWithLogin(RuntimeEnvironment.getApplication());
        Activity history = start(HistoryWithLoginActivity.class);
        waitForItems((RecyclerView) history.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void detailDescriptionMoreShowsTheFullDescription() throws Exception {
        AppRouter.openKnowledgeDetail(RuntimeEnvironment.getApplication(), "1001", false);
        final Activity detail = start(DetailPageActivity.class);
        waitFor(() -> detail.findViewById(R.id.detail_description_more) != null
                && detail.findViewById(R.id.detail_description_more).isShown());
        detail.findViewById(R.id.detail_description_more).performClick();
        final Activity info = start(DetailInfoActivity.class);
        waitFor(() -> info.findViewById(R.id.detail_description_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) info.findViewById(R.id.detail_full_info)).getText().toString()
                .contains("A curious little fox"));
    }

    @Test
    public void hotAppCardDownloadsTheAppAndHandsItToTheInstaller() throws Exception {
        MediaExtend card = card("hot_app", LocalServer.start() + "/img/icon.png"); // a served file stands in for the apk
        card.setName("Drawing Board");
        card.setAword("tv.example.drawingboard");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity download = start(AppDownloadActivity.class);
        waitFor(download::isFinishing);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was handed to the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("tv.example.drawingboard.apk"));
    }

    @Test
    public void videoCardOpensTheShortVideoPlayer() throws Exception {
        MediaExtend card = card("vplay", "");
        card.setMedia_id("5001"); // three relates: a short list, whose result comes off the main thread
        card.setName("Folding a paper crane");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity player = start(VideoPlayerActivity.class);
        final RecyclerView list = (RecyclerView) player.findViewById(R.id.detail_video_play_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void partnerVideoCardOpensTheYoukuPlayer() throws Exception {
        MediaExtend card = card("vplay_youku", "");
        card.setMedia_id("5002");
        card.setName("Rainbow in a glass");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity player = start(YoukuVideoPlayActivity.class);
        waitForItems((RecyclerView) player.findViewById(R.id.detail_youku_video_play_list));
    }

    @Test
    public void verticalVideoCardOpensTheVerticalPlayer() throws Exception {
        MediaExtend card = card("vplay", "");
        card.setMedia_id("5003");
        card.setName("Fruit salad faces");
        card.setAnchor_id(303);
        card.setAnchor_name("Chef Momo");
        card.setIs_vertical(1);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity player = start(VerticalPlayerActivity.class);
        waitForItems((RecyclerView) player.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void portraitPlayerOfARotatingTvListsTheVideoAndItsRelates() throws Exception {
        // the intent PortraitSwitchActivity builds for a vertical video on a rotating TV (the TCL
        // stand-in answers that this host has no rotating screen, so the switch itself closes)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitPlayActivity.class);
        intent.putExtra("media_id", "5009");
        intent.putExtra("play_position", -1);
        intent.putExtra(PortraitSwitchActivity.FROM_SWITCH, true);
        intent.putExtra(PortraitSwitchActivity.SUPPORT_ROTATE, true);
        intent.putExtra(PortraitSwitchActivity.IS_SWITCH_ROTATE, false);
        Activity player = Robolectric.buildActivity(PortraitPlayActivity.class, intent).setup().get();
        waitForItems((RecyclerView) player.findViewById(R.id.relativeLayout));
    }

    @Test
    public void verticalPlayersAnchorPageShowsTheAnchorsVideos() throws Exception {
        // the intent VerticalPlayerActivity.onAnchorClick builds for the playing video
        MediaExtend playing = card("vplay", "");
        playing.setMedia_id("5003");
        playing.setAnchor_id(303);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorVerticalPlayerActivity.class);
        intent.putExtra("anchor_id", "303");
        intent.putExtra(VerticalPlayerActivity.INTENT_DEFAULT_MEDIA, playing);
        Activity anchor = Robolectric.buildActivity(AnchorVerticalPlayerActivity.class, intent).setup().get();
        waitForItems((RecyclerView) anchor.findViewById(R.id.base_recycler));
    }

    @Test
    public void verticalTopicGroupCardShowsItsTabsAndVideos() throws Exception {
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(),
                card("verticaltopicgroup", "http://content.example/orange/verticalgroup"));
        Activity group = start(VerticalGroupPlayerActivity.class);
        waitForItems((RecyclerView) group.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void topicGroupCardOpensTheNewsPlayerWithItsTopics() throws Exception {
        MediaExtend card = card("topicgroup", "http://content.example/orange/globalvideolist");
        card.setName("Videos");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity news = start(NewsHomeActivity.class);
        waitForItems((RecyclerView) news.findViewById(R.id.news_special_list));
        waitForItems((RecyclerView) news.findViewById(R.id.news_play_list));
    }

    @Test
    public void fullTopicGroupCardOpensTheFullScreenGroup() throws Exception {
        MediaExtend card = card("fulltopicgroup", "http://content.example/orange/globalvideolist");
        card.setName("Videos");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity group = start(FullScreenGroupActivity.class);
        waitForItems((RecyclerView) group.findViewById(R.id.single_group_list));
        waitForItems((RecyclerView) group.findViewById(R.id.special_media_list));
    }

    @Test
    public void tvPlayTopicCardShowsTheTopicInTheTvPlayer() throws Exception {
        MediaExtend card = card("mtopic", "");
        card.setTopic_id("705");
        card.setName("Film night");
        card.setAction_data("http://content.example/orange/topic?id=705");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity topic = start(SpecialActivity.class);
        waitFor(() -> topic.findViewById(R.id.special_play_list) != null);
        waitForItems((RecyclerView) topic.findViewById(R.id.special_play_list));
    }

    @Test
    public void anchorsProductsPageListsTheAnchorsProducts() throws Exception {
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "303", false, false);
        final Activity anchor = start(AnchorPlayerActivity.class);
        waitFor(() -> anchor.findViewById(R.id.product_entry_anchor_btn).getVisibility() == View.VISIBLE
                && "Chef Momo".contentEquals(((TextView) anchor.findViewById(R.id.anchor_name)).getText()));
        anchor.findViewById(R.id.product_entry_anchor_btn).performClick(); // the anchor's shop window
        final Activity products = start(ProductListsActivity.class);
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.root_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Chef Momo", ((TextView) products.findViewById(R.id.list_head_title)).getText().toString());
        assertEquals("2", ((TextView) products.findViewById(R.id.txt_num_of_products)).getText().toString());
    }

    @Test
    public void commodityTopicCardShowsItsVideoList() throws Exception {
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(),
                card("commodity_topic", "http://content.example/orange/vretrieve?anchor_ids=303"));
        Activity videos = start(ProductVideoListActivity.class);
        waitForItems((RecyclerView) videos.findViewById(R.id.base_recycler));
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
            Thread.sleep(50);
        }
        assertTrue("the served data never showed", condition.call());
    }
}
