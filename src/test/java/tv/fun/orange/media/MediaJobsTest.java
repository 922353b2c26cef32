/*
 * Drives the media pages end to end under Robolectric against the local server. Each test opens a
 * page through AppRouter or a MediaExtend card click, takes the started activity, and waits for
 * served text, list items or page state. Two helpers read and drive the view tree: shows looks for
 * visible text containing a string, and pick clicks every filter value showing a name. Tests that
 * change shared state, such as AppConfig.flavor or the active network, do so before opening the
 * page. Only the flavor is put back, in a finally block.
 */
package tv.fun.orange.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.JobSupport.notInTouchMode;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.waitForItems;
import static tv.fun.orange.JobSupport.find;
import static tv.fun.orange.JobSupport.giveSurfaces;
import static tv.fun.orange.JobSupport.servedVideoLengths;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.orange.JobSupport;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.RetrieveListActivity;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.storage.favoritedb.PlayHistoryDao;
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
    public void longVideoDetailShowsTheServedMediaAndItsRelatesOncePlaying() throws Exception {
        // Robolectric's MediaPlayer is the device: it reads each served file's length
        servedVideoLengths();
        Application app = RuntimeEnvironment.getApplication();
        // 1001 is the served media whose title the next wait expects.
        AppRouter.openMediaDetail(app, "1001");
        final Activity detail = started(CommonPlayActivity.class);
        final TextView title = (TextView) detail.findViewById(R.id.common_detail_title);
        // The title only arrives once the served detail is loaded, so it is checked inside the
        // wait condition. contentEquals compares against the CharSequence directly and stays false
        // until the text matches exactly.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Little Fox Adventures".contentEquals(title.getText());
            }
        });
        // the device hands the player's video view its surface; the relates load once it plays
        waitFor(() -> find(detail.getWindow().getDecorView(), TextureView.class) != null);
        giveSurfaces(detail.getWindow().getDecorView());
        RecyclerView relates = (RecyclerView) detail.findViewById(R.id.relate_list_view);
        waitForItems(relates);
        assertTrue(shows(relates, "Dinosaur Park Friends"));
    }

    /** On the flavor that sends usage events, a long video whose first buffer completes sends the play-start event. */
    @Test
    public void longVideoPlayedOnTheUsageFlavorSendsThePlayStartEvent() throws Exception {
        servedVideoLengths();
        // The current flavor is saved so the finally block can restore it. AppConfig.flavor is a
        // static field, so a swapped value would otherwise carry over to the tests that run after
        // this one in the same process.
        String flavor = AppConfig.flavor;
        AppConfig.flavor = "ffalcon_orange";
        try {
            AppRouter.openMediaDetail(RuntimeEnvironment.getApplication(), "1001");
            final Activity detail = started(CommonPlayActivity.class);
            waitFor(() -> find(detail.getWindow().getDecorView(), TextureView.class) != null);
            // Surfaces are handed out again on every check, so video views that appear between
            // checks also get one. The test passes as soon as any log line under that tag starts
            // with reportMediaPlayStart.
            waitFor("no play-start usage event", () -> {
                giveSurfaces(detail.getWindow().getDecorView());
                return ShadowLog.getLogsForTag("TclReport").stream().anyMatch(i -> i.msg.startsWith("reportMediaPlayStart"));
            });
        } finally {
            AppConfig.flavor = flavor;
        }
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void longVideoDetailOpensInTheSmallWindowAndBackLeavesFullScreenThenThePage() throws Exception {
        // Puts the page out of touch mode, as on a remote-driven TV. The TvConfig shadow applies
        // to this test only, through its own @Config.
        notInTouchMode();
        AppRouter.openMediaDetail(RuntimeEnvironment.getApplication(), "1001");
        final Activity detail = started(CommonPlayActivity.class);
        final TextView title = (TextView) detail.findViewById(R.id.common_detail_title);
        waitFor(() -> "Little Fox Adventures".contentEquals(title.getText()));
        PlayerViewContainer player = (PlayerViewContainer) detail.findViewById(R.id.video_player_layout);
        assertFalse(player.isFullScreen());
        // The qualifiers fix the screen at 1920 by 1080, so the small window must be narrower and
        // shorter than the screen.
        assertTrue(player.getWidth() < 1920 && player.getHeight() < 1080);

        // the full-screen button, then BACK: the small window again; BACK there closes the page
        detail.findViewById(R.id.common_detail_full_screen_button).performClick();
        // The full-screen state is read only after pending work has run.
        settle();
        assertTrue(player.isFullScreen());
        // The first BACK only leaves full screen, so the page must still be alive. Only the second
        // BACK finishes it.
        pressBack(detail);
        assertFalse(player.isFullScreen());
        assertFalse(detail.isFinishing());
        pressBack(detail);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void topicCardOpensItsPlayListWithTheTopicVideos() throws Exception {
        MediaExtend card = new MediaExtend();
        card.setAction_template("vtopic");
        card.setTopic_id("702");
        card.setName("Try it at home");
        card.setAction_data("http://content.example/orange/topic?id=702");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity topic = started(SpecialPlayerActivity.class);
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.detail_video_play_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Topic 702 serves three videos. The adapter is checked for null first because it
                // may not be set yet when the wait begins.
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
        final Activity topic = started(SpecialActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up inside the condition because it may not exist when the
                // page first starts. A missing list makes the check false instead of throwing.
                RecyclerView list = (RecyclerView) topic.findViewById(R.id.special_listview);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        // the focused card's title with its count of episodes; the VIP card shows the served corner tag
        final TextView title = (TextView) topic.findViewById(R.id.special_item_title);
        waitFor(() -> "Little Fox Adventures\uff08\u51686\u96c6\uff09".contentEquals(title.getText()));
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.special_listview);
        // Child 1 is the second card. Its tag ImageView has a drawable only once the corner image
        // has been set.
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.tag)).getDrawable() != null);
    }

    @Test
    public void anchorPageShowsTheAnchor() throws Exception {
        // 301 is the served anchor whose name, Crafty Kim, the next wait expects.
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "301", false, false);
        Activity anchor = started(AnchorPlayerActivity.class);
        final TextView name = (TextView) anchor.findViewById(R.id.anchor_name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Crafty Kim".contentEquals(name.getText());
            }
        });
        // its description: the names of its tags
        assertEquals("Crafts", ((TextView) anchor.findViewById(R.id.text_anchor_describe)).getText().toString().trim());
    }

    @Test
    public void allChannelPageShowsTheServedList() throws Exception {
        AppRouter.openAllChannelDefault(RuntimeEnvironment.getApplication(),
                "http://content.example/orange/mretrieve?mtype=cartoon");
        Activity channel = started(AllChannelActivity.class);
        waitForItems((RecyclerView) channel.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void searchPageShowsTheHotWordsThenTheTypedKeywordsSuggestionsAndResults() throws Exception {
        AppRouter.openNewSearch(RuntimeEnvironment.getApplication());
        final Activity search = started(NewSearchActivity.class);
        // The hot-word list must fill before any typing starts.
        waitForItems((RecyclerView) search.findViewById(R.id.guess_you_like_list));
        ViewGroup keyboard = (ViewGroup) search.findViewById(R.id.letter); // keys A to Z, then 0 to 9
        for (char key : "FOX".toCharArray()) {
            // key - 'A' turns a letter into a child index: 'F' gives 5, 'O' gives 14 and 'X' gives
            // 23. This relies on the keys A to Z sitting at children 0 to 25 in order.
            keyboard.getChildAt(key - 'A').performClick();
        }
        // the typed keyword is suggested, and its results (headed by it) list the served title
        waitFor(() -> shows(search.findViewById(R.id.guess_you_like_list), "FOX")
                && shows(search.findViewById(R.id.search_result), "FOX")
                && shows(search.findViewById(R.id.search_result), "Little Fox Adventures"));
    }

    @Test
    public void searchPageOpenedWithoutNetworkTakesTheTypedLetter() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page opens offline, but a typed letter must still reach the
        // edit box.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRouter.openNewSearch(RuntimeEnvironment.getApplication());
        Activity search = started(NewSearchActivity.class);
        ((ViewGroup) search.findViewById(R.id.letter)).getChildAt('F' - 'A').performClick();
        settle();
        // The edit box is expected to hold the letter followed by a space, two characters in all.
        assertEquals("F ", ((TextView) search.findViewById(R.id.search_edit)).getText().toString());
    }

    @Test
    public void searchWithNoMatchShowsTheNoDataHintInsteadOfTheLastResults() throws Exception {
        AppRouter.openNewSearch(RuntimeEnvironment.getApplication());
        final Activity search = started(NewSearchActivity.class);
        waitForItems((RecyclerView) search.findViewById(R.id.guess_you_like_list));
        ViewGroup keyboard = (ViewGroup) search.findViewById(R.id.letter);
        // A single B lists a served match first, so the later no-match state can be seen replacing
        // real results.
        keyboard.getChildAt('B' - 'A').performClick();
        waitFor(() -> shows(search.findViewById(R.id.search_result), "Robot Rescue Team"));
        keyboard.getChildAt('D' - 'A').performClick(); // "BD" matches nothing
        // The result view must be hidden, not just emptied, and the no-data hint must be visible.
        // shows checks isShown, so a hidden hint would not count.
        waitFor(() -> !search.findViewById(R.id.search_result).isShown()
                && shows(search.findViewById(R.id.nodata_hint), "暂无数据"));
        search.findViewById(R.id.delete_search).performClick(); // back to "B": its results, no hint
        // Deleting the last letter must bring back B's results and hide the hint again.
        waitFor(() -> shows(search.findViewById(R.id.search_result), "Robot Rescue Team")
                && !search.findViewById(R.id.nodata_hint).isShown());
    }

    @Test
    public void channelCardOfAServedTypeShowsItsFiltersAndAValueNarrowsTheList() throws Exception {
        MediaExtend card = new MediaExtend();
        card.setAction_template("albumblock");
        card.setUrl("http://content.example/orange/mretrieve?mtype=1");
        card.setName("Cartoons");
        card.setMtype("1"); // cartoons by its served id, as the channel card carries it
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity list = started(RetrieveListActivity.class);
        final RecyclerView grid = (RecyclerView) list.findViewById(R.id.inner_recyclerview);
        final ViewGroup floors = (ViewGroup) list.findViewById(R.id.sift_recyclerview);
        // The grid must hold the four served cartoons, and the filter floors must already show the
        // animals value, before pick can find it.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4 && shows(floors, "animals"));
        pick(floors, "animals");
        // the cartoons of that category: the robots' adventure is left out
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        pick(floors, "Korea"); // no animal cartoon is from there: the tip says so
        waitFor(() -> shows(list.findViewById(R.id.noresult_tips), "没有符合条件的内容"));
    }

    /** Clicks the filter value shown with the given name. */
    private static void pick(ViewGroup floors, String name) {
        // Walks every floor and every value inside it, clicking each value that shows the name. A
        // name shown on two floors is clicked twice. Only values that are laid out at the moment
        // of the call are visited.
        for (int f = 0; f < floors.getChildCount(); f++) {
            ViewGroup values = (ViewGroup) floors.getChildAt(f).findViewById(R.id.recyclerExt);
            for (int v = 0; v < values.getChildCount(); v++) {
                if (shows(values.getChildAt(v), name)) {
                    values.getChildAt(v).performClick();
                }
            }
        }
    }

    @Test
    public void historyPageListsAWatchedMedia() throws Exception {
        // as the player records a long video stopped at its second episode (served numbers 1, 2)
        MediaEpisodesEntity watched = JSON.parseObject("{data:{media_id:'1001',name:'Little Fox Adventures',source:'local',still:'',"
                + "episodes:[{episode_id:'e1',num:'1'},{episode_id:'e2',num:'2'}]}}", MediaEpisodesEntity.class);
        // Records media 1001 as stopped at episode e2, whose served num is 2. That number is what
        // the page's expected text names.
        PlayHistoryDao.getInstance().saveHistory(0, watched, "", "e2", 90, 600, 0);
        AppRouter.openFavoriteDefault(RuntimeEnvironment.getApplication(), 0, 0);
        final Activity history = started(FavoriteActivity.class);
        // The list must fill before the text check below; shows looks only at laid-out views.
        waitForItems((RecyclerView) history.findViewById(R.id.inner_recyclerview));
        waitFor(() -> shows(history.findViewById(R.id.inner_recyclerview), "观看至第2集"));
    }

    private static void pressBack(Activity page) {
        // Sends a full key press, down then up, as a remote does; the page may act on either
        // event. settle then lets the resulting work run before the caller checks state.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Whether a shown text under the view contains the given text. */
    private static boolean shows(View view, String text) {
        // Depth-first search. A TextView counts only if it is shown (it and all its ancestors
        // visible) and its text contains the string. Otherwise every child of a ViewGroup is
        // searched in order, stopping at the first match. A null view is neither kind of view, so
        // it gives false.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
