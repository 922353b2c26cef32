package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.giveSurfaces;
import static tv.fun.orange.JobSupport.notInTouchMode;
import static tv.fun.orange.JobSupport.press;
import static tv.fun.orange.JobSupport.servedVideoLengths;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;
import tv.fun.orange.JobSupport;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.base.bean.CustomWaterfallDataObject;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.dialog.ExitAppDialog;
import tv.fun.orange.ui.dialog.PolicyProtocolDialog;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.home.enjoy.MovieEnjoyFragment;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.waterfall.item.ChildAutoPlayItem;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.VideoPlayItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

/**
 * The home jobs on the served data: every home tab type shows its served content, BACK on home
 * asks to leave with the served picks (Yes focused), UP from the first row reaches the tab bar, DOWN
 * from the Charts and Enjoy tabs reaches their pages beside their players, OK on the Anchors
 * row or on a card of the Anchors tab opens an anchor's page, OK on a card of the Channels tab opens
 * a channel, the
 * privacy-consent dialog of the basic-function topic page records consent; a child auto-play
 * card resumed before its history query answers names its first entry, and bound to its topic again plays
 * one watched title before the topic's clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class HomeJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void everyTabTypeShowsItsServedContent() throws Exception {
        final HomeActivity home = startHome();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        Set<Class<?>> pages = new HashSet<>();
        waitFor("nothing focused on home", () -> home.getWindow().getDecorView().findFocus() != null);
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        for (int t = 0; t < pager.getAdapter().getCount(); t++) {
            final int tab = t;
            if (tab > 0) {
                press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            waitFor("tab " + pager.getAdapter().getPageTitle(tab) + " shows no served content", () -> {
                BaseFragment f = home.getCurrentFragment();
                return pager.getCurrentItem() == tab && f != null && f == ((HomePageAdapter) pager.getAdapter()).getFragmentAt(tab)
                        && hasListItems(f.getView());
            });
            pages.add(home.getCurrentFragment().getClass());
        }
        // a page of each kind HomePageAdapter maps (the "anchor" and "rank" templates need the tab types
        // that the channel tabs hold, so one tab list cannot hold both)
        assertEquals(new HashSet<Class<?>>(Arrays.asList(RecommendWaterfallFragment.class, BasePlayWaterfallFragment.class,
                ChildVipFragment.class, ChildrenVipFragment.class, OrangeFilmFragment.class, LayerBannerWaterfallFragment.class,
                VerticalPlayFragment.class, SettingWaterfallFragment.class, NewRankFragment.class, RetrieveWaterfallFragment.class,
                ChannelWaterfallFragment.class, CustomWaterfallFragment.class, AutoPlayFragment.class, NewsTabFragment.class,
                MovieEnjoyFragment.class)), pages);
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void backOnHomeAsksToLeaveWithServedPicks() throws Exception {
        notInTouchMode();
        HomeActivity home = startHome();
        waitFor("nothing focused on home", () -> home.getWindow().getDecorView().findFocus() != null);
        for (int i = 0; i < 2 && !(ShadowDialog.getLatestDialog() instanceof ExitAppDialog); i++) {
            press(home, KeyEvent.KEYCODE_BACK);
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitAppDialog && exit.isShowing());
        Object pick = exit.findViewById(R.id.exit_app_media_one).getTag();
        assertTrue("no served pick", pick instanceof MediaExtend);
        assertTrue("Yes has not the focus", exit.findViewById(R.id.exit_app_yes).isFocused());
        exit.findViewById(R.id.exit_app_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void upFromFirstRowReachesTheTabBar() throws Exception {
        final HomeActivity home = startHome();
        waitFor("no card focused", () -> {
            View focused = home.getWindow().getDecorView().findFocus();
            return focused != null && focused.getParent() instanceof android.support.v7.widget.RecyclerView;
        });
        // UP as the window moves the focus when no view takes the key
        View focused = home.getWindow().getDecorView().findFocus();
        focused.focusSearch(View.FOCUS_UP).requestFocus(View.FOCUS_UP);
        assertTrue(home.getTabIndicator().hasFocus());
    }

    @Test
    public void anchorsRowOpensAnAnchorPage() throws Exception {
        HomeActivity home = startHome();
        waitFor("nothing focused on home", () -> home.getWindow().getDecorView().findFocus() != null);
        // DOWN row by row until a cell of the home Anchors row has the focus
        for (int i = 0; i < 10 && ((View) home.getWindow().getDecorView().findFocus().getParent()).getId() != R.id.row; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnchorPlayerActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void channelsTabOpensAChannelPage() throws Exception {
        HomeActivity home = startHome();
        okOnTheFirstCardOf(home, ChannelWaterfallFragment.class);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RetrieveActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void anchorsTabOpensAnAnchorPage() throws Exception {
        HomeActivity home = startHome();
        okOnTheFirstCardOf(home, RetrieveWaterfallFragment.class);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnchorPlayerActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void chartsTabLeadsDownToItsRankListBesideItsPlayer() throws Exception {
        HomeActivity home = startHome();
        okOnTheFirstCardOf(home, NewRankFragment.class);
        View entry = home.getWindow().getDecorView().findFocus();
        assertEquals(R.id.recycler_rank_list, ((View) entry.getParent()).getId());
        View page = home.getCurrentFragment().getView();
        assertTrue(page.findViewById(R.id.player_layout).isShown() && page.findViewById(R.id.player_layout).getHeight() > 0);
        TextView playing = (TextView) page.findViewById(R.id.playing_item_title);
        assertEquals(((TextView) entry.findViewById(R.id.tv_rank_play_title)).getText().toString().trim(), playing.getText().toString());
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void enjoyTabLeadsDownToItsFilmButtonWhichOpensThePlayingClipsTitle() throws Exception {
        servedVideoLengths();
        notInTouchMode();
        HomeActivity home = startHome();
        toTheTabOf(home, MovieEnjoyFragment.class);
        // the device hands the player its surface; the page, which moves its first six clips to the end on
        // entry, plays the seventh by views, and 看正片 (shown once a clip plays) names the title the
        // catalog relates to it
        View page = home.getCurrentFragment().getView();
        View film = page.findViewById(R.id.rl_film);
        TextView title = (TextView) page.findViewById(R.id.tv_title);
        waitFor("no clip played", () -> {
            giveSurfaces(home.getWindow().getDecorView());
            return film.isShown() && title.length() > 0;
        });
        assertEquals("Counting Stars", title.getText().toString());
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(film.isFocused());
        int[] clips = new int[2];
        page.findViewById(R.id.enjoy_inner_recyclerview).getLocationOnScreen(clips);
        assertTrue("the clips are off screen", clips[1] < 1080);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("media_id"));
    }

    @Test
    public void customTabFloorWithoutAFloorStyleLeavesTheOtherFloorsShown() throws Exception {
        HomeActivity home = startHome();
        toTheTabOf(home, CustomWaterfallFragment.class);
        CustomWaterfallFragment custom = (CustomWaterfallFragment) home.getCurrentFragment();
        // the custom page's answer: a floor of a row style the served style sheet has no floor style
        // for (general3), without exhibits, above a floor of its served style
        custom.onRefresh(JSON.parseObject("{\"retCode\":\"200\",\"floors\":["
                + "{\"name\":\"New floor\",\"layoutTemplate\":\"general3\"},"
                + "{\"name\":\"Picked for you\",\"layoutTemplate\":\"general4\",\"exhibits\":[{\"name\":\"Little Fox Adventures\","
                + "\"cardStyle\":\"card_rect\",\"items\":[{\"media_id\":\"1001\",\"name\":\"Little Fox Adventures\"}]}]}]}",
                CustomWaterfallDataObject.class));
        settle();
        assertTrue("the served floor shows no cards", hasListItems(custom.getView()));
        home.finish();
    }

    /** UP to the tab bar, RIGHT to the tab of the given page, DOWN into its cards and OK. */
    private static void okOnTheFirstCardOf(final HomeActivity home, final Class<?> page) throws Exception {
        toTheTabOf(home, page);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** UP to the tab bar and RIGHT to the tab of the given page, once it shows its cards. */
    private static void toTheTabOf(final HomeActivity home, final Class<?> page) throws Exception {
        waitFor("nothing focused on home", () -> home.getWindow().getDecorView().findFocus() != null);
        press(home, KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 20 && !page.isInstance(home.getCurrentFragment()); i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        waitFor("the tab shows no cards", () -> page.isInstance(home.getCurrentFragment()) && hasListItems(home.getCurrentFragment().getView()));
    }

    @Test
    public void basicModeTopicAsksForConsent() throws Exception {
        PrefsHelper.getInstance().putBoolean("ORANGE_APP_AGREE", false);
        PrefsHelper.getInstance().putBoolean("ORANGE_APP_BASIC_FUNCTION", true);
        MediaExtend card = new MediaExtend();
        card.setAction_template("mtopic");
        card.setTopic_id("702");
        card.setAction_data("http://content.example/orange/topic?id=702");
        Application app = RuntimeEnvironment.getApplication();
        MediaClickHelper.doMediaClick(app, card);
        final Activity topic = started(SpecialActivity.class);
        waitFor("no consent link on the basic-function topic page", () -> {
            View link = topic.findViewById(R.id.special_policy_protocol);
            return link != null && link.isShown();
        });
        topic.findViewById(R.id.special_policy_protocol).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PolicyProtocolDialog && consent.isShowing());
        consent.findViewById(R.id.basic_mode_agree_btn).performClick();
        assertTrue(PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void basicFunctionsOnlyOnTheConsentDialogOpensTheServedBasicTopic() throws Exception {
        // a first start: the user has not agreed yet (an earlier test of this class agreed)
        PrefsHelper.getInstance().putBoolean("ORANGE_APP_AGREE", false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.disagree_btn).performClick();
        shadowOf(app).clearNextStartedActivities();
        consent.findViewById(R.id.disagree_basic_function).performClick();
        final Activity topic = started(SpecialActivity.class);
        waitFor("the basic-functions topic shows no cards", () -> hasListItems(topic.getWindow().getDecorView()));
    }

    @Test
    public void childAutoPlayCardResumedBeforeItsHistoryAnswersNamesItsFirstEntry() throws Exception {
        HomeActivity host = startHome();
        ChildAutoPlayItem card = (ChildAutoPlayItem) cardOn(host, MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY);
        card.bindData(topicOf("5002"));
        // the page resumes its shown cards (loadVisibleImages) while the history query still runs
        card.resume();
        TextView name = (TextView) card.itemView.findViewById(R.id.video_name);
        waitFor("the card never named its first entry", () -> card.getPlayerView().getPlayList() != null
                && name.getText().toString().equals(card.getPlayerView().getPlayList().get(0).getName()));
        host.finish();
    }

    @Test
    public void childAutoPlayCardBoundAgainToItsTopicPlaysOneHistoryEntry() throws Exception {
        for (String id : new String[] {"1001", "1003"}) {
            ContentValues values = new ContentValues();
            values.put("name", "watched " + id);
            HandleDbManager.getInstance().saveHistory(id, "mplay", values);
            waitFor(() -> HandleDbManager.getInstance().hasHistoryRecord(id, "mplay"));
        }
        HomeActivity host = startHome();
        ChildAutoPlayItem card = (ChildAutoPlayItem) cardOn(host, MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY);
        MediaExtend first = topicOf("5002");
        // the list binds the card to a topic, to another as it scrolls, then to the first again
        for (MediaExtend topic : new MediaExtend[] {first, topicOf("5003"), first}) {
            card.bindData(topic);
            MediaExtend clip = topic.getItems().get(topic.getItems().size() - 1);
            waitFor("the card never took its topic", () -> card.getPlayerView().getPlayList() != null
                    && card.getPlayerView().getPlayList().get(card.getPlayerView().getPlayList().size() - 1) == clip);
        }
        // the latest watched title, then the topic's clip
        assertEquals(2, card.getPlayerView().getPlayList().size());
        host.finish();
    }

    @Test
    public void childAutoPlayCardBoundAgainAfterAWatchedTitleJoinsShowsTheClipItShowed() throws Exception {
        HomeActivity host = startHome();
        HandleDbManager.getInstance().clearMediaHistory(); // a user who has watched nothing yet
        waitFor(() -> JSON.parseObject(HandleDbManager.getInstance().getHistoryJson()).getJSONArray("data").isEmpty());
        ChildAutoPlayItem card = (ChildAutoPlayItem) cardOn(host, MediaItemHolder.ITEM_CHILD_RECOMMEND_AUTO_PLAY);
        card.bindData(topicOf("5002", "5003"));
        waitFor(() -> card.getPlayerView().getPlayList() != null && card.getPlayerView().getPlayList().size() == 2);
        // the card's player moves on to the topic's second clip
        card.getPlayerView().playIndex(1);
        TextView name = (TextView) card.itemView.findViewById(R.id.video_name);
        waitFor("the card never named the clip it plays", () -> "clip 5003".contentEquals(name.getText()));
        card.stopToPlay(false); // the list scrolls the card away
        settle();
        ContentValues values = new ContentValues();
        values.put("name", "watched 1002");
        HandleDbManager.getInstance().saveHistory("1002", "mplay", values);
        waitFor(() -> HandleDbManager.getInstance().hasHistoryRecord("1002", "mplay"));
        // the home page, loaded again, binds the card to its topic as served again: the watched
        // title goes in front of the clips
        card.bindData(topicOf("5002", "5003"));
        waitFor(() -> card.getPlayerView().getPlayList().size() == 3);
        assertEquals("clip 5003", name.getText().toString());
        host.finish();
    }

    @Test
    public void videoPlayCardGoesOnShowingItsClipsOnceAnotherIsBuilt() throws Exception {
        HomeActivity host = startHome();
        VideoPlayItem card = (VideoPlayItem) cardOn(host, MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY);
        card.bindData(topicOf("5001", "5002", "5003", "5004", "5005"));
        // auto play off: the card shows its clips in turn, one every 7 s
        card.setAutoPlay(false);
        card.startToPlay();
        int shown = card.getPlayerView().getPlayIndex();
        // the page builds a second such card
        cardOn(host, MediaItemHolder.ITEM_TYPE_RECOMMEND_PLAY);
        for (int step = 1; step <= 2; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
            assertEquals((shown + step) % 5, card.getPlayerView().getPlayIndex());
        }
        host.finish();
    }

    /** A card of the given type, built by the page's factory and shown on the home page. */
    private static MediaItemHolder cardOn(HomeActivity home, int type) {
        ViewGroup page = (ViewGroup) home.findViewById(android.R.id.content);
        MediaItemHolder card = WaterfallItemFactory.INSTANCE.getItem(home, type, page);
        page.addView(card.itemView);
        return card;
    }

    /** A topic card holding the given clips. */
    private static MediaExtend topicOf(String... clipIds) {
        MediaExtend topic = new MediaExtend();
        topic.setItems(new ArrayList<>());
        for (String clipId : clipIds) {
            MediaExtend clip = new MediaExtend();
            clip.setMedia_id(clipId);
            clip.setName("clip " + clipId);
            topic.getItems().add(clip);
        }
        return topic;
    }

    private static HomeActivity startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // a fresh user first agrees to the user agreement and privacy policy
        if (ShadowDialog.getLatestDialog() instanceof PolicyProtocolDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        }
        waitFor("home shows no tab", () -> {
            ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && home.getCurrentFragment() != null
                    && hasListItems(home.getCurrentFragment().getView());
        });
        return home;
    }

    /** Whether a list under view holds items. */
    private static boolean hasListItems(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasListItems(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
