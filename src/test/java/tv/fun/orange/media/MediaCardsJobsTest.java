/*
 * Runs one case per row of cards(). Each case builds a home card from its row, clicks it through
 * MediaClickHelper, and expects the named activity to start. It then expects each listed
 * RecyclerView id to appear and fill with items. JUnit makes a new test object for every case, so
 * the card field only ever holds one row's data. The local server is started once, before any case
 * runs.
 */
package tv.fun.orange.media;

import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.waitForItems;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collection;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * A card of each kind, clicked, opens its screen, which shows the served items in each of its
 * lists (each case a fresh start of the program, as the cards are clicked from the home page).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class MediaCardsJobsTest {

    /**
     * {5} is the zero-based index of the screen column, so each case is reported under the short
     * class name of the page it expects, such as media.ui.RetrieveActivity.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{5}")
    public static Collection<Object[]> cards() {
        // Prefix shared by the served addresses. The rows with an empty url identify their content
        // by a media id or a topic id instead.
        String content = "http://content.example/orange/";
        return Arrays.asList(new Object[][] {
            // template, url, name, media id, topic id, screen, its lists
            {"second_channel", content + "mretrievetabs?block_id=977", null, null, null,
                    "ui.secondChannel.SecondChannelActivity", new int[] {R.id.second_channel_recyclerview}},
            // the retrieve pages inflate their lists when their tabs arrive
            {"channel", content + "mretrievetabs?block_id=1234", null, null, null,
                    "media.ui.RetrieveActivity", new int[] {R.id.inner_recyclerview}},
            {"albumblock", content + "mretrieve?mtype=cartoon", "Cartoons", null, null,
                    "media.ui.RetrieveListActivity", new int[] {R.id.inner_recyclerview}},
            {"vplay_youku", "", "Rainbow in a glass", "5002", null,
                    "ui.special.YoukuVideoPlayActivity", new int[] {R.id.detail_youku_video_play_list}},
            {"verticaltopicgroup", content + "verticalgroup", null, null, null,
                    "ui.verticalPlayer.VerticalGroupPlayerActivity", new int[] {R.id.inner_recyclerview}},
            {"topicgroup", content + "globalvideolist", "Videos", null, null,
                    "ui.news.NewsHomeActivity", new int[] {R.id.news_special_list, R.id.news_play_list}},
            {"fulltopicgroup", content + "globalvideolist", "Videos", null, null,
                    "ui.special.group.FullScreenGroupActivity", new int[] {R.id.single_group_list, R.id.special_media_list}},
            // a topic whose auto_play is 2: the TV player fragment
            {"mtopic", "", "Film night", null, "705",
                    "media.ui.SpecialActivity", new int[] {R.id.special_play_list}},
        });
    }

    /**
     * Filled in by the constructor from one row; since each case gets its own test object, one
     * row's values never leak into another case.
     */
    private final MediaExtend card = new MediaExtend();
    private final String screen;
    private final int[] lists;

    public MediaCardsJobsTest(String template, String url, String name, String mediaId, String topicId,
            String screen, int[] lists) {
        card.setAction_template(template);
        card.setUrl(url);
        card.setName(name);
        card.setMedia_id(mediaId);
        // Only the topic row carries a topic id. It also gets an action_data address built from
        // that id, so 705 gives .../topic?id=705. Other rows leave both fields unset instead of
        // setting them to null.
        if (topicId != null) {
            card.setTopic_id(topicId);
            card.setAction_data("http://content.example/orange/topic?id=" + topicId);
        }
        // Rows hold the class name without its package. For example, media.ui.SpecialActivity
        // becomes tv.fun.orange.media.ui.SpecialActivity, the full name Class.forName needs in the
        // test.
        this.screen = "tv.fun.orange." + screen;
        this.lists = lists;
    }

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void cardOpensItsScreenWithTheServedLists() throws Exception {
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        // The row's class is resolved at run time and narrowed with asSubclass. A row that names a
        // class that is not an Activity fails here with a ClassCastException.
        final Activity page = started(Class.forName(screen).asSubclass(Activity.class));
        for (final int list : lists) {
            // Some lists are inflated only after the page starts, so the id is looked up again on
            // every check instead of once. The found view is then cast to RecyclerView, so an id
            // that points at another kind of view fails the case.
            waitFor(screen + " never showed its list", () -> page.findViewById(list) != null);
            waitForItems((RecyclerView) page.findViewById(list));
        }
    }
}
