/*
 * Opens the catalogue, player, anchor, follow, history and download screens under Robolectric
 * against the local server, most of them the way their caller does. That means a MediaExtend card
 * through MediaClickHelper, an AppRouter call, or a hand-built Intent driven by an
 * ActivityController. Tests then wait for served content, focus moves or stored state. Sign-in
 * tests call followManagerOnAFreshBus, then signIn, then signOut in a finally block, which undoes
 * the sign-in, the bus registration and the stored anchor favourites. Several tests leave touch
 * mode before opening a page, some also under the TvConfig shadow.
 */
package tv.fun.orange.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.notInTouchMode;
import static tv.fun.orange.JobSupport.press;
import static tv.fun.orange.JobSupport.settle;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;
import static tv.fun.orange.JobSupport.waitForItems;
import static tv.fun.orange.JobSupport.freshAnimationClock;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import localserver.LocalServer;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.JobSupport;
import tv.fun.orange.PortraitSwitchActivity;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.playerview.uicontroller.dialog.MiniProgramQrDialog;
import tv.fun.orange.media.ui.SpecialAutoPlayFragment;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.db.FavoriteDao;
import tv.fun.orange.sxgdflashvideo.FlashVideoActivity;
import tv.fun.orange.ui.appdownload.AppDownloadActivity;
import tv.fun.orange.ui.detail.DetailInfoActivity;
import tv.fun.orange.ui.detail.DetailPageActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.favorite.HistoryWithLoginActivity;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.leiniao.PortraitPlayActivity;
import tv.fun.orange.ui.rank.NewRankActivity;
import tv.fun.orange.ui.rank.NewRankDataAdapter;
import tv.fun.orange.ui.shining.ShiningAnchorActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.AnchorVerticalPlayerActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.ui.special.anchor.AllVideoAdapter;
import tv.fun.orange.ui.special.group.FullScreenGroupActivity;
import tv.fun.orange.ui.verticalPlayer.VerticalGroupAdapter;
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

    /**
     * Builds a card with only its template and url set; each test adds the other fields its screen
     * needs.
     */
    private static MediaExtend card(String template, String url) {
        MediaExtend card = new MediaExtend();
        card.setAction_template(template);
        card.setUrl(url);
        return card;
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void rankCardOpensOnTheRankItNamesWithThatRanksMedia() throws Exception {
        // The rank's tab asks for the focus as it is bound, before it joins the window: on a TV
        // (not in touch mode) it gets it, and its focus loads the rank's media.
        notInTouchMode();
        MediaExtend card = card("long_media_rank", "");
        card.setBlock_id("703"); // the second rank of the served group (701, 703)
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity rank = started(NewRankActivity.class);
        waitForItems((RecyclerView) rank.findViewById(R.id.new_rank_topic_list));
        final RecyclerView media = (RecyclerView) rank.findViewById(R.id.new_rank_topic_content);
        // Both the item count and the selected media id are required. The count alone does not
        // show which rank's media loaded; 1003 ties it to rank 703.
        waitFor(() -> media.getAdapter().getItemCount() == 3
                && "1003".equals(((NewRankDataAdapter) media.getAdapter()).getSelectedMediaId()));
        assertEquals("Learn with songs", ((TextView) rank.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void detailRankButtonNamesTheTitlesRankAndOpensIt() throws Exception {
        AppRouter.openMediaDetail(RuntimeEnvironment.getApplication(), "1009"); // third in Animal cartoons
        // The page is built from the started intent by hand, not through started, so the test
        // keeps the controller and can pause, stop and destroy the page at the end.
        ActivityController<CommonPlayActivity> page = Robolectric.buildActivity(CommonPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final Activity detail = page.get();
        final View button = detail.findViewById(R.id.common_detail_rank_button);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Animal cartoons", ((TextView) detail.findViewById(R.id.common_tv_rank_name)).getText().toString());
        // NO.3 reflects media 1009 being third in the Animal cartoons rank.
        assertEquals("NO.3", ((TextView) detail.findViewById(R.id.common_tv_rank_num)).getText().toString());
        button.performClick();
        // The rank page must receive the id of Animal cartoons, 701, in its rank_list_id extra.
        assertEquals("701", started(NewRankActivity.class).getIntent().getStringExtra("rank_list_id"));
        settle();
        // Runs the detail page through the rest of its lifecycle, so its work ends with this test.
        page.pause().stop().destroy();
    }

    @Test
    public void videoTopicCardAutoPlaysTheTopic() throws Exception {
        MediaExtend card = card("mtopic", ""); // a topic of videos: auto_play 1
        card.setTopic_id("704");
        card.setName("Kitchen fun");
        card.setAction_data("http://content.example/orange/topic?id=704");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity topic = started(SpecialActivity.class);
        // The fragment's type is what marks this topic as auto-playing. The fragment is looked up
        // inside the condition because it is added after the page starts.
        waitFor(() -> ((FragmentActivity) topic).getSupportFragmentManager()
                .findFragmentById(R.id.special_fragment) instanceof SpecialAutoPlayFragment);
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.special_play_list);
        // Topic 704 serves two videos.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void favouriteTopicTheServerRemovedLeavesTheFavouritesWhenOpened() throws Exception {
        // Topic 799 is stored as a favourite first, so its removal can be observed when the page
        // opens.
        HandleDbManager.getInstance().saveSpecialInfo("799", "mtopic", "Old topic", "", "", "");
        MediaExtend card = card("mtopic", "");
        card.setTopic_id("799");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        started(SpecialActivity.class);
        waitFor(() -> !HandleDbManager.getInstance().isFavorite("799")); // the server answers 404
    }

    /** A TV-player topic (auto_play 2): its playing row takes the focus, whose selection loads the episodes. */
    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void tvPlayerTopicLoadsThePlayingRowsEpisodes() throws Exception {
        notInTouchMode();
        MediaExtend card = card("mtopic", "");
        card.setTopic_id("705");
        card.setName("Film night");
        card.setAction_data("http://content.example/orange/topic?id=705");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity topic = started(SpecialActivity.class);
        // The episode list is looked up inside the condition because it appears only after the
        // playing row is selected. One episode is served.
        waitFor(() -> {
            RecyclerView episodes = (RecyclerView) topic.findViewById(R.id.special_episode_list);
            return episodes != null && episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void verticalVideoCardPlaysInTheVerticalPlayerWhoseAnchorOpensTheAnchorPage() throws Exception {
        notInTouchMode();
        MediaExtend card = card("vplay", "");
        card.setMedia_id("5003");
        card.setName("Fruit salad faces");
        card.setAnchor_id(303);
        card.setAnchor_name("Chef Momo");
        // Marks the card vertical; with it, the test expects the click to open
        // VerticalPlayerActivity.
        card.setIs_vertical(1);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity player = started(VerticalPlayerActivity.class);
        RecyclerView list = (RecyclerView) player.findViewById(R.id.inner_recyclerview);
        waitForItems(list);
        // The list and its cards get the size they have on the device (the placeholders here have
        // none, so no card could take the focus), and the player's focus request for its shown list
        // is made again: the focused card is the playing one.
        list.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        list.getLayoutParams().height = 480;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setMinimumWidth(270);
            list.getChildAt(i).setMinimumHeight(480);
        }
        // requestLayout and settle apply the new sizes first; only then is the focus request made
        // again, so it can land on a card that now has a size.
        list.requestLayout();
        settle();
        list.requestFocus();
        settle();
        // The anchor icon is clicked once focus has settled on the playing card. The anchor page
        // must then receive the card's anchor id, 303, as a string extra.
        player.findViewById(R.id.anchor_top_icon).performClick();
        Activity anchor = started(AnchorVerticalPlayerActivity.class);
        assertEquals("303", anchor.getIntent().getStringExtra("anchor_id"));
        waitForItems((RecyclerView) anchor.findViewById(R.id.base_recycler));
    }

    @Test
    public void verticalGroupPlaysTheVideoTheRemoteMovesTo() throws Exception {
        notInTouchMode();
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(),
                card("verticaltopicgroup", "http://content.example/orange/verticalgroup"));
        Activity group = started(VerticalGroupPlayerActivity.class);
        RecyclerView list = (RecyclerView) group.findViewById(R.id.inner_recyclerview);
        waitForItems(list);
        // the list (two blanks, 5001, 5004, 5008, two blanks) opens playing its middle card, 5004
        PlayerViewContainer player = (PlayerViewContainer) group.findViewById(R.id.player_layout);
        waitFor(() -> "5004".equals(player.getPlayInfo().getMediaId()));
        // the cards get a size (the placeholders have none)
        list.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        list.getLayoutParams().height = 480;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Here each card's width is set exactly through its layout params, not as a minimum,
            // so every card is 270 pixels wide.
            list.getChildAt(i).getLayoutParams().width = 270;
            list.getChildAt(i).setMinimumHeight(480);
        }
        list.requestLayout();
        settle();
        // the remote moves the focus to the next card, which plays
        assertEquals("5008", ((VerticalGroupAdapter) list.getAdapter()).getItem(4).getMedia_id());
        list.getLayoutManager().findViewByPosition(4).requestFocus();
        waitFor(() -> "5008".equals(player.getPlayInfo().getMediaId()));
    }

    @Test
    public void followPageShowsTheNewVideosOfAFollowedAnchor() throws Exception {
        // the anchor page's follow button stores the anchor this way
        HandleDbManager.getInstance().addFavorite("301", "anchor", "Crafty Kim", "http://content.example/img/icon.png", "3");
        AppRouter.openAnchor(RuntimeEnvironment.getApplication()); // the home row's "followed anchors" card
        Activity follow = started(FollowAnchorActivity.class);
        // Both lists must fill: list_anchor with the followed anchor, and list_enjoy with that
        // anchor's new videos.
        waitForItems((RecyclerView) follow.findViewById(R.id.list_anchor));
        waitForItems((RecyclerView) follow.findViewById(R.id.list_enjoy));
    }

    @Test
    public void firstSignInTakesTheAccountsServedFollowsOverTheLocalOnes() throws Exception {
        GlobalAnchorDataManager follows = followManagerOnAFreshBus();
        // Sets the server-side follow of 303 before any local favourite exists, so the merge on
        // sign-in has a served list to take.
        follows.modifyAnchor("1", "303"); // the account already follows Chef Momo on the server
        // followed here as a guest: Professor Pip, then (the latest) Chef Momo
        HandleDbManager.getInstance().addFavorite("302", "anchor", "Professor Pip", "http://content.example/img/icon.png", "3");
        // Waits until the first favourite is stored before saving the second, so the two saves
        // cannot overlap.
        waitFor(() -> FavoriteDao.getInstance().isFavorite("302", "anchor"));
        // A pause of just over a second keeps the two favourites in that order, with Chef Momo
        // saved later.
        Thread.sleep(1100);
        HandleDbManager.getInstance().addFavorite("303", "anchor", "Chef Momo", "http://content.example/img/icon.png", "3");
        waitFor(() -> FavoriteDao.getInstance().isFavorite("303", "anchor"));
        // Sign-in happens only after both guest favourites are stored.
        ActivityController<AccountDetailActivity> account = signIn();
        try {
            // once the server says it follows Chef Momo, its list replaces the guest's follows
            waitFor(() -> !FavoriteDao.getInstance().isFavorite("302", "anchor")
                    && FavoriteDao.getInstance().isFavorite("303", "anchor"));
        } finally {
            signOut(account, follows);
            // Undoes the server-side follow made at the start ("0" in place of "1"), and
            // settleFor(1) lets the request finish before the next test.
            follows.modifyAnchor("0", "303");
            settleFor(1);
        }
    }

    @Test
    public void signInWithNoFollowsAnywhereAsksForTheServedFollowsOnce() throws Exception {
        GlobalAnchorDataManager follows = followManagerOnAFreshBus();
        ActivityController<AccountDetailActivity> account = signIn();
        try {
            // Gives the sign-in events and any follow queries time to reach the log before
            // counting.
            settleFor(3);
            int logins = 0;
            int asked = 0;
            // Counts the sign-in events and the follow queries logged under the manager's tag.
            // With two "on login!" lines, one or two queries pass. Zero queries fails, as does
            // three.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlobalAnchorDataManager")) {
                logins += item.msg.equals("on login!") ? 1 : 0;
                asked += item.msg.startsWith("load queryAllAnchorList data") ? 1 : 0;
            }
            // each sign-in event asks at most once: the served list is empty, its one page is the last
            assertTrue("asked " + asked + " times for " + logins + " sign-in events", asked > 0 && asked <= logins);
        } finally {
            signOut(account, follows);
        }
    }

    /**
     * A fresh default bus (see kidsHistoryPageOpenedEmptyListsAMediaWatchedAfterwards), with the
     * follow manager on it as its constructor puts it (a follow button makes it).
     */
    private static GlobalAnchorDataManager followManagerOnAFreshBus() throws Exception {
        JobSupport.freshEventBus();
        GlobalAnchorDataManager follows = GlobalAnchorDataManager.getInstance();
        // The check avoids a second register call on the fresh bus, since EventBus throws when a
        // subscriber is registered twice. The singleton may already have registered itself when it
        // was built.
        if (!EventBus.getDefault().isRegistered(follows)) {
            EventBus.getDefault().register(follows);
        }
        return follows;
    }

    /** Signs in as the phone does: the account page's QR code is scanned. */
    private static ActivityController<AccountDetailActivity> signIn() throws Exception {
        AccountManager.startAccountDetail(RuntimeEnvironment.getApplication());
        ActivityController<AccountDetailActivity> account = Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The newest QR code is scanned again on every check, which keeps retrying until a code
        // exists and the sign-in has landed.
        waitFor(() -> {
            LocalServer.scanLatestQr();
            return AccountManager.getInstance().isLoggedIn();
        });
        return account;
    }

    private static void signOut(ActivityController<AccountDetailActivity> account, GlobalAnchorDataManager follows) {
        // Closes the account page, logs out, unregisters the manager from the default bus and
        // clears every stored anchor favourite. It expects the manager that
        // followManagerOnAFreshBus registered.
        account.close();
        LoginManager.getInstance().logout(false);
        EventBus.getDefault().unregister(follows);
        HandleDbManager.getInstance().clearFavorite("anchor");
    }

    @Test
    public void menuUnfavoriteOfAnAnchorUnfollowsItOnTheServerToo() throws Exception {
        // followed as the menu's favorite item does it: on the server and in the favorites
        GlobalAnchorDataManager.getInstance().modifyAnchor("1", "302");
        HandleDbManager.getInstance().addFavorite("302", "anchor", "Professor Pip", "http://content.example/img/icon.png", "3");
        // Both the local favourite and the server's follow count for 302 must be in place before
        // the menu acts. Otherwise, the later drop to zero would prove nothing.
        waitFor(() -> FavoriteDao.getInstance().isFavorite("302", "anchor") && servedFollows("302") == 1);
        MediaExtend card = new MediaExtend();
        card.setAction_template("anchor");
        card.setAnchor_id(302);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 1);
        // The menu page is built from a hand-made intent carrying the anchor card, packed with
        // FunMenuConstant.toLimitParcelable. Its first item is then clicked.
        intent.putExtra("fun_media_data", FunMenuConstant.toLimitParcelable(card));
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        ((ViewGroup) menu.get().findViewById(R.id.fun_menu_view)).getChildAt(0).performClick(); // 取消收藏
        waitFor("the server still follows the anchor taken out",
                () -> !FavoriteDao.getInstance().isFavorite("302", "anchor") && servedFollows("302") == 0);
        menu.close();
    }

    private static int servedFollows(String anchorId) {
        // Fetches the anchor relation for the id and reads total from the first element of data,
        // so a body whose data[0].total is 1 gives 1. A missing or empty data array throws instead
        // of returning 0.
        String body = FunNetClient.getInstance().fetch(ApiUrls.getAnchorRelationUrl(anchorId), null);
        return com.alibaba.fastjson.JSON.parseObject(body).getJSONArray("data").getJSONObject(0).getIntValue("total");
    }

    @Test
    public void followPageWithNoFollowedAnchorSuggestsAnchors() throws Exception {
        AppRouter.openAnchor(RuntimeEnvironment.getApplication());
        final Activity follow = started(FollowAnchorActivity.class);
        waitForItems((RecyclerView) follow.findViewById(R.id.list_anchor));
        // With nothing followed, the page must show the suggestion tip and the empty layout, and
        // hide the update list entirely.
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
        // Waits for laid-out children rather than adapter items, because a child view is clicked
        // next.
        waitFor(() -> videos.getChildCount() > 0);
        assertEquals("Professor Pip", ((TextView) anchor.findViewById(R.id.anchor_name)).getText().toString());
        // The first video's shining_container takes the click; the flash player is then expected
        // to start and fill its list.
        videos.getChildAt(0).findViewById(R.id.shining_container).performClick();
        Activity flash = started(FlashVideoActivity.class);
        waitForItems((RecyclerView) flash.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void shiningAnchorTheCatalogLacksShowsTheErrorViewWhoseButtonExits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiningAnchorActivity.class);
        intent.putExtra("anchor_id", "399");
        final Activity anchor = Robolectric.buildActivity(ShiningAnchorActivity.class, intent).setup().get();
        // Anchor 399 has no served entry, so the content container goes GONE. The reload view must
        // then be visible, and clicking it must finish the page.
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
        // Stores media 1003 as an mplay history entry with a name and a still; the history page is
        // expected to list it.
        HandleDbManager.getInstance().saveHistory("1003", "mplay", watched);
        AppRouter.openHistoryWithLogin(RuntimeEnvironment.getApplication());
        Activity history = started(HistoryWithLoginActivity.class);
        waitForItems((RecyclerView) history.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void kidsHistoryPageOpenedEmptyListsAMediaWatchedAfterwards() throws Exception {
        // a fresh default bus, as a new process has: the sandbox keeps the last test's, whose
        // main-thread poster may be stuck on a message cleared with that test's looper
        JobSupport.freshEventBus();
        AppRouter.openHistoryWithLogin(RuntimeEnvironment.getApplication());
        final Activity history = started(HistoryWithLoginActivity.class);
        // The empty layout must show first, proving the page opened with no history. The save that
        // follows must then reach the already-open page.
        waitFor(() -> history.findViewById(R.id.no_data_layout).isShown());
        ContentValues watched = new ContentValues();
        watched.put("name", "Counting Stars");
        HandleDbManager.getInstance().saveHistory("1003", "mplay", watched);
        waitForItems((RecyclerView) history.findViewById(R.id.inner_recyclerview));
    }

    @Test
    public void detailDescriptionMoreShowsTheFullDescription() throws Exception {
        AppRouter.openKnowledgeDetail(RuntimeEnvironment.getApplication(), "1001", false);
        final Activity detail = started(DetailPageActivity.class);
        // The more button is looked up inside the condition because it may be inflated after the
        // page starts. It must also be shown, not merely present.
        waitFor(() -> detail.findViewById(R.id.detail_description_more) != null
                && detail.findViewById(R.id.detail_description_more).isShown());
        detail.findViewById(R.id.detail_description_more).performClick();
        final Activity info = started(DetailInfoActivity.class);
        // The info page must show its description layout, with the served full text in it.
        waitFor(() -> info.findViewById(R.id.detail_description_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) info.findViewById(R.id.detail_full_info)).getText().toString()
                .contains("A curious little fox"));
    }

    @Test
    public void hotAppCardDownloadsTheAppAndHandsItToTheInstaller() throws Exception {
        MediaExtend card = card("hot_app", LocalServer.start() + "/img/icon.png"); // a served file stands in for the apk
        card.setName("Drawing Board");
        // The package name set here names the downloaded file: tv.example.drawingboard gives
        // tv.example.drawingboard.apk, which the last assertion checks.
        card.setAword("tv.example.drawingboard");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity download = started(AppDownloadActivity.class);
        // The download page must finish on its own. The next started activity must then be the
        // installer intent, carrying the apk MIME type.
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
        Activity player = started(VideoPlayerActivity.class);
        final RecyclerView list = (RecyclerView) player.findViewById(R.id.detail_video_play_list);
        // Four items for three relates: the list holds one more entry than there are relates.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void shortVideoPlayerWithNothingToPlayTakesShareWithoutAQrCode() throws Exception {
        MediaExtend card = card("vplay", "");
        card.setMedia_id("5999"); // no such video: the servers answer the error form
        card.setName("A clip taken down");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        Activity player = started(VideoPlayerActivity.class);
        // its no-data view (网络连接超时, 重新加载) takes the place of its stub
        waitFor("the page never said it has nothing to play", () -> player.findViewById(R.id.no_data_stub) == null);
        View share = player.findViewById(R.id.share_layout);
        assertTrue(share.isShown());
        share.performClick(); // OK on the share button
        settle();
        // Passes when there is no dialog or a dialog of another type; only a MiniProgramQrDialog
        // fails.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof MiniProgramQrDialog));
        player.finish();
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
        // The portrait page is built straight from this intent, without going through
        // PortraitSwitchActivity; its relates fill the list with id relativeLayout.
        Activity player = Robolectric.buildActivity(PortraitPlayActivity.class, intent).setup().get();
        waitForItems((RecyclerView) player.findViewById(R.id.relativeLayout));
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void anchorsProductsPageListsTheAnchorsProducts() throws Exception {
        notInTouchMode();
        freshAnimationClock();
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "303", false, false);
        final Activity anchor = started(AnchorPlayerActivity.class);
        // Both the shop button and the anchor name are awaited, because the focus walk below needs
        // the button visible.
        waitFor(() -> anchor.findViewById(R.id.product_entry_anchor_btn).getVisibility() == View.VISIBLE
                && "Chef Momo".contentEquals(((TextView) anchor.findViewById(R.id.anchor_name)).getText()));
        RecyclerView videos = (RecyclerView) anchor.findViewById(R.id.base_recycler);
        waitForItems(videos);
        assertTrue(videos.getChildAt(0).requestFocus()); // the page opens on its first video
        // the remote: UP from the anchor's videos reaches the newest-videos button, LEFT the shop window
        View tab = videos.getChildAt(0).focusSearch(View.FOCUS_UP);
        assertEquals(R.id.anchor_new_video_btn, tab.getId());
        assertTrue(tab.requestFocus());
        View shop = tab.focusSearch(View.FOCUS_LEFT);
        assertEquals(R.id.product_entry_anchor_btn, shop.getId());
        assertTrue(shop.requestFocus());
        shop.performClick(); // OK on it
        final Activity products = started(ProductListsActivity.class);
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.root_recycler);
        // Two products are served. The header must name the anchor, and the count text must read
        // 2.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Chef Momo", ((TextView) products.findViewById(R.id.list_head_title)).getText().toString());
        assertEquals("2", ((TextView) products.findViewById(R.id.txt_num_of_products)).getText().toString());
        // getChildCount counts laid-out cards, so this checks that both products are on the
        // screen, not just in the adapter.
        assertEquals(2, list.getChildCount()); // both products are cards on the screen
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void anchorsAllVideosCardOpensItsClip() throws Exception {
        notInTouchMode();
        freshAnimationClock();
        AppRouter.openAnchorPlay(RuntimeEnvironment.getApplication(), "302", false, false);
        final Activity anchor = started(AnchorPlayerActivity.class);
        final RecyclerView videos = (RecyclerView) anchor.findViewById(R.id.base_recycler);
        waitForItems(videos);
        assertTrue(anchor.findViewById(R.id.anchor_all_video_btn).requestFocus()); // 全部视频: the grid
        // Focusing the all-videos button is expected to switch the list's adapter to
        // AllVideoAdapter. The wait checks for that type and for a bound holder at position 0.
        waitFor(() -> videos.getAdapter() instanceof AllVideoAdapter && videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick(); // OK on the first card
        // The clip's screen is checked by class name on the next started intent; the player itself
        // is not started.
        Intent clip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), clip.getComponent().getClassName());
    }

    @Test
    public void commodityTopicShowsTheClipsAndNamesTheFocusedOne() throws Exception {
        final Activity clips = openCommodityTopic("303");
        final TextView name = (TextView) clips.findViewById(R.id.tv_media_name);
        waitFor("the focused clip was not named", () -> "Fruit salad faces".contentEquals(name.getText()));
        RecyclerView list = (RecyclerView) clips.findViewById(R.id.base_recycler);
        // The list must have a focused child, and that child must be shown, so the named clip is a
        // visible card.
        assertTrue(list.getFocusedChild() != null && list.getFocusedChild().isShown());
    }

    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the names take their widths in the font
    public void commodityTopicRightWalksPastAClipWhoseNameIsWiderThanItsCard() throws Exception {
        notInTouchMode();
        freshAnimationClock();
        // anchor 301's clips; the second, "Drawing a cat in five lines", has a name wider than a card
        final Activity clips = openCommodityTopic("301");
        final TextView name = (TextView) clips.findViewById(R.id.tv_media_name);
        waitFor(() -> "Folding a paper crane".contentEquals(name.getText()));
        settleFor(1); // the page takes no LEFT or RIGHT until the focused clip has stopped widening
        press(clips, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> "Drawing a cat in five lines".contentEquals(name.getText()));
        settleFor(1);
        press(clips, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("RIGHT stayed on the clip with the long name", () -> "Paper plate masks".contentEquals(name.getText()));
    }

    /** Clicks a home card of the commodity-topic kind (the clips of the given anchors) and returns the page it opens. */
    private static Activity openCommodityTopic(String anchorIds) {
        // Anchor ids go straight into the query string, so 303 gives .../vretrieve?anchor_ids=303.
        MediaExtend card = new MediaExtend();
        card.setAction_template("commodity_topic");
        card.setUrl("http://content.example/orange/vretrieve?anchor_ids=" + anchorIds);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        return started(ProductVideoListActivity.class);
    }

    /** The full-screen topic group marks the playing topic (the first) once the focus has moved on to its clips. */
    @Test
    @Config(shadows = JobSupport.TvConfig.class)
    public void topicGroupShowsThePlayingTopicInThePlayingColour() throws Exception {
        notInTouchMode();
        MediaExtend card = card("fulltopicgroup", "http://content.example/orange/globalvideolist");
        card.setName("Videos");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity page = started(FullScreenGroupActivity.class);
        // Three conditions must hold: the clip list exists, it has laid-out cards, and the topic
        // list no longer holds focus.
        waitFor("the clips never took the focus", () -> page.findViewById(R.id.special_media_list) != null
                && ((RecyclerView) page.findViewById(R.id.special_media_list)).getChildCount() > 0
                && !page.findViewById(R.id.single_group_list).hasFocus());
        RecyclerView topics = page.findViewById(R.id.single_group_list);
        // Position 0 is the first topic, the one playing. Its title colour is compared as the int
        // ARGB value that getColor returns.
        TextView first = topics.getLayoutManager().findViewByPosition(0).findViewById(R.id.news_special_list_item_title);
        assertEquals(page.getColor(R.color.recommend_play_list_tv_selected_color), first.getCurrentTextColor());
    }
}
