/*
 * Exercises the shared TV widgets and loaders in isolation, under a plain Application. setUp
 * initialises GlobalApplication by hand and gives each test a fresh empty Activity to host its
 * views. Widget tests build views in code, force a fixed 1000x300 layout and drain the main looper
 * before asserting on focus, scrolling or selection. Loader tests give JsonLoader an observer and
 * wait on latches or conditions, because loads end after loadUrl returns.
 */
package tv.fun.orange.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TabAdapterBase;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.url.UrlBuilder;

/**
 * The shared TV widgets and loaders the screens rest on: focus and paging of the lists, the tab
 * row's selection, JSON loading from the replacement servers and the URL parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CoreUiJobsTest {

    private Activity activity;

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        // The plain Application does not run the app's start, so the global application is set
        // here before any widget or loader uses it.
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A list of n focusable 100x100 items. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> items(final int n) {
        // Each item is a focusable 100x100 TextView, so in the 1000-wide layout ten fit across and
        // position n starts at n times 100 pixels.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView v = new TextView(parent.getContext());
                v.setFocusable(true);
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return n;
            }
        };
    }

    private void layout(View root) {
        // Measures and lays out the root at exactly 1000x300 pixels, then idles the main looper so
        // posted layout and focus work runs before the caller asserts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listKeepsFocusInBlockedDirectionsAndReturnsToTheRememberedItem() {
        LinearLayout root = new LinearLayout(activity);
        // In the vertical root the list takes the top 150 pixels and the outside view the 150
        // below, which gives FOCUS_DOWN from the list a target.
        root.setOrientation(LinearLayout.VERTICAL);
        final TvRecyclerView list = new TvRecyclerView(activity);
        list.setLayoutManager(new TvLinearLayoutManager(activity, TvLinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(items(5));
        // Left and right are blocked, so searches past the list's ends in those directions stay
        // inside it; up and down still leave.
        list.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_RIGHT);
        list.setRememberFocus(true);
        final List<Integer> lost = new ArrayList<>();
        final View outside = new TextView(activity);
        outside.setFocusable(true);
        // Records each direction in which focus leaves the list; returning null lets the normal
        // search result stand, as the FOCUS_DOWN assertion shows.
        list.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                lost.add(direction);
                return null;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(1000, 150));
        root.addView(outside, new LinearLayout.LayoutParams(1000, 150));
        activity.setContentView(root);
        layout(root);

        // Five 100-wide items take 500 of the 1000 pixels, so all five are laid out and child
        // indexes match adapter positions.
        View first = list.getChildAt(0);
        assertTrue(first.requestFocus());
        // left of the first item is blocked: focus stays, the lost listener is not asked
        assertSame(first, list.focusSearch(first, View.FOCUS_LEFT));
        // down leaves the list: the listener hears of it, the move goes on
        assertSame(outside, list.focusSearch(first, View.FOCUS_DOWN));
        assertEquals(1, lost.size());
        assertEquals(View.FOCUS_DOWN, (int) lost.get(0));

        // the third item had focus last: coming back from below lands on it
        View third = list.getChildAt(2);
        // Focus goes to the third item, then outside, then back into the list with FOCUS_UP;
        // because the list remembers focus, it restores the third item rather than its first.
        assertTrue(third.requestFocus());
        assertTrue(outside.requestFocus());
        assertTrue(list.requestFocus(View.FOCUS_UP));
        assertSame(third, list.getFocusedChild());
    }

    @Test
    public void pagedListTurnsWholePagesAndReportsTheTurn() {
        FrameLayout root = new FrameLayout(activity);
        TvRecyclerView list = new TvRecyclerView(activity);
        // Forty 100-wide items make a 4000-pixel strip, far wider than the 1000-pixel view, so
        // there are pages to turn.
        list.setLayoutManager(new TvLinearLayoutManager(activity, TvLinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(items(40));
        // Each page is 500 pixels and page n starts at a scrolled x of n times 500, so page 2 sits
        // at 1000, as asserted below.
        list.setPageOffset(500);
        final List<Boolean> turns = new ArrayList<>();
        list.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {
            @Override
            public void onTurnPage(boolean isNext) {
                turns.add(isNext);
            }
        });
        root.addView(list, new FrameLayout.LayoutParams(1000, 300));
        activity.setContentView(root);
        layout(root);

        assertEquals(0, list.getPageIndex());
        list.scrollToPage(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getPageIndex());
        assertEquals(1000, list.getScrolledX());
        list.scrollToPage(1, false);
        assertEquals(1, list.getPageIndex());
        // The listener fires once per scrollToPage call, not once per page passed: 0 to 2 gives
        // one true, and 2 to 1 gives one false.
        assertEquals(2, turns.size());
        assertTrue(turns.get(0));
        assertFalse(turns.get(1));
    }

    @Test
    public void tabRowSelectsTheFocusedTabAndTellsOldAndNewPosition() {
        // Three tabs titled by their position; setAdapter's second argument, 1, selects a tab from
        // the start.
        TvTabIndicator tabs = new TvTabIndicator(activity);
        final List<int[]> selected = new ArrayList<>();
        tabs.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View indicator, int oldPosition, int newPosition) {
                selected.add(new int[]{oldPosition, newPosition});
            }
        });
        tabs.setAdapter(new TabAdapterBase() {
            @Override
            public int getTabCount() {
                return 3;
            }

            @Override
            public String getTabTitle(int position) {
                return "tab" + position;
            }
        }, 1);
        activity.setContentView(tabs);
        layout(tabs);

        assertEquals(1, tabs.getSeletedTabIndex());
        assertTrue(selected.isEmpty()); // the initial selection is not reported
        assertEquals("tab2", ((TextView) tabs.getTabLayout(2).getmTitleView()).getText().toString());
        // gainFocus gives the row focus first. Focusing tab 2 then moves the selection from 1 to
        // 2, reported once as the pair old 1, new 2.
        assertTrue(tabs.gainFocus());
        assertTrue(tabs.getTabLayout(2).requestFocus());
        assertEquals(2, tabs.getSeletedTabIndex());
        assertEquals(1, selected.size());
        assertEquals(1, selected.get(0)[0]);
        assertEquals(2, selected.get(0)[1]);
        assertTrue(tabs.getTabLayout(2).isSelected());
        assertFalse(tabs.getTabLayout(1).isSelected());
    }

    @Test
    public void menuOfAFavoriteTakesItOutAndCloses() throws Exception {
        // Favorites are keyed by media id and action template; the add is waited on so the menu
        // opens over a favorite that already exists.
        final tv.fun.orange.storage.db.HandleDbManager db = tv.fun.orange.storage.db.HandleDbManager.getInstance();
        db.addFavorite("m100", "mplay", "A film", "http://img.example/m100.jpg");
        waitFor(() -> db.isFavorite("m100", "mplay"));
        // The card's id and template equal the stored favorite's, so taking it out targets that
        // entry.
        tv.fun.orange.media.bean.MediaExtend card = new tv.fun.orange.media.bean.MediaExtend();
        card.setMedia_id("m100");
        card.setAction_template("mplay");
        card.setName("A film");
        // as FavoriteActivity opens it for an item of the favorites tab
        android.content.Intent intent = new android.content.Intent(activity, tv.fun.orange.menu.MenuActivity.class);
        intent.putExtra("fun_menu_type", 1);
        intent.putExtra("fun_media_data", tv.fun.orange.menu.FunMenuConstant.toLimitParcelable(card));
        tv.fun.orange.menu.MenuActivity menu = Robolectric.buildActivity(tv.fun.orange.menu.MenuActivity.class, intent).setup().get();
        tv.fun.orange.commonres.menu.MenuView bar = (tv.fun.orange.commonres.menu.MenuView) menu.findViewById(tv.fun.orange.R.id.fun_menu_view);
        assertEquals(2, bar.getMenuItems().size()); // take out, clear all
        // The first item holds focus when the menu opens, and clicking it takes the favorite out
        // and finishes the menu.
        assertTrue(bar.getChildAt(0).hasFocus());
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        // The removal may land after the menu finishes, so it is waited for rather than asserted
        // at once.
        waitFor(() -> !db.isFavorite("m100", "mplay"));
    }

    @Test
    public void loadingBarOfAPageLeftWhileLoadingCloses() {
        // LoadingBar is a shared instance: show is given this activity, but dismiss takes none and
        // must act on the dialog the bar opened.
        tv.fun.orange.commonres.dialog.LoadingBar.getInstance().show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.finish(); // BACK before the data came
        tv.fun.orange.commonres.dialog.LoadingBar.getInstance().dismiss(); // the data came
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must close even though its activity was already finishing when dismiss came.
        assertFalse(loading.isShowing());
    }

    @Test
    public void jsonLoaderWhoseReaderFailsEndsAndLoadsAgain() throws Exception {
        // End callbacks may arrive on another thread while the test thread reads the list, so a
        // copy-on-write list keeps each read consistent without locking.
        final List<JsonLoadObserver.StateCode> states = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous observer clear the flag, since captured locals
        // must be effectively final.
        final boolean[] firstReply = {true};
        JsonLoader loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                if (firstReply[0]) { // a reader that expects an object the reply does not hold
                    firstReply[0] = false;
                    // fastjson's getJSONObject returns null for a missing key, so size() throws
                    // NullPointerException on the first reply only; the loader is expected to end
                    // that load with NETWROK_EXCEPTION.
                    JSON.parseObject(jsonStr).getJSONObject("no_such_object").size();
                }
                // Later replies are accepted, so the second load of the same URL must end in
                // SUCCESS: one failing reader does not leave the loader stuck.
                return true;
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                states.add(stateCode);
            }
        });
        String url = UrlBuilder.build("http://content.example/orange/config");
        loader.loadUrl(url);
        waitFor(() -> states.size() == 1);
        assertEquals(JsonLoadObserver.StateCode.NETWROK_EXCEPTION, states.get(0));
        loader.loadUrl(url);
        waitFor(() -> states.size() == 2);
        assertEquals(JsonLoadObserver.StateCode.SUCCESS, states.get(1));
    }

    @Test
    public void jsonLoaderDeliversTheServedBodyAndEndsOnce() throws Exception {
        // Counted down in OnLoadEnd, so await returns only after the end callback; the latch also
        // makes the lists written there visible to this thread.
        final CountDownLatch end = new CountDownLatch(1);
        final List<String> bodies = new ArrayList<>();
        final List<JsonLoadObserver.StateCode> states = new ArrayList<>();
        JsonLoader loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                bodies.add(jsonStr);
                return true;
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                states.add(stateCode);
                end.countDown();
            }
        });
        loader.loadUrl(UrlBuilder.build("http://content.example/orange/config"));
        assertTrue(end.await(20, TimeUnit.SECONDS));
        assertEquals(1, states.size());
        assertEquals(JsonLoadObserver.StateCode.SUCCESS, states.get(0));
        // The body given to OnLoadResult is the served JSON, and its retCode reads "200"; one
        // state shows the load ended once.
        assertEquals("200", JSON.parseObject(bodies.get(0)).getString("retCode"));
        assertFalse(loader.isLoading());

        // a URL that cannot be fetched gives no body: the load reports the URL and ends once
        final CountDownLatch failed = new CountDownLatch(1);
        final List<String> errors = new ArrayList<>();
        states.clear();
        new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                return true;
            }

            @Override
            public void OnLoadError(String url) {
                errors.add(url);
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                states.add(stateCode);
                failed.countDown();
            }
        }).loadUrl("no url");
        // The failing load still ends through OnLoadEnd, with errors holding the single URL that
        // was reported to OnLoadError.
        assertTrue(failed.await(20, TimeUnit.SECONDS));
        assertEquals(1, errors.size());
        assertEquals(JsonLoadObserver.StateCode.NETWROK_EXCEPTION, states.get(0));
    }

    @Test
    public void qrCodeEncodesTheTextAndIsSavedUnderItsName() throws Exception {
        // Built 300 by 300 from the text with a null second argument; the width check shows the
        // requested size is kept.
        android.graphics.Bitmap qr = tv.fun.orange.common.utils.QrCodeUtil.createQrCode(
                "http://account.example/login?code=42", null, 300, 300, 1);
        assertEquals(300, qr.getWidth());
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The bitmap's ARGB pixels are read back and decoded with ZXing's QRCodeReader through a
        // luminance source and HybridBinarizer. Getting the same text back shows the code can be
        // read, not just drawn.
        com.google.zxing.Result decoded = new com.google.zxing.qrcode.QRCodeReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new com.google.zxing.RGBLuminanceSource(300, 300, pixels))));
        assertEquals("http://account.example/login?code=42", decoded.getText());
        assertNull(tv.fun.orange.common.utils.QrCodeUtil.createQrCode("", null, 300, 300, 1));

        // No path is known for the name before a file is made; after createQrCodeFile, looking the
        // name up returns exactly the path it returned.
        assertNull(tv.fun.orange.common.utils.QrCodeUtil.getQrCodePath("ad_qr.png"));
        String path = tv.fun.orange.common.utils.QrCodeUtil.createQrCodeFile("http://ad.example/x", null, "ad_qr.png", 200, 200, 1);
        assertEquals(path, tv.fun.orange.common.utils.QrCodeUtil.getQrCodePath("ad_qr.png"));
    }

    /** As the history rows label an issue date: this year's shows without its year, one that cannot be read is no year's. */
    @Test
    public void issueDateOfThisYearIsKnownAndAnUnreadableOneIsNot() {
        tv.fun.orange.common.utils.DateUtils dates = tv.fun.orange.common.utils.DateUtils.getInstance();
        // The string is built from getCurrentYear, so it stays in the current year whenever the
        // test runs; an empty string cannot be read and counts as no year.
        assertTrue(dates.isInCurrentYear(dates.getCurrentYear() + "0105"));
        assertFalse(dates.isInCurrentYear(""));
    }

    @Test
    public void urlBuilderAppendsTheCommonParametersToEitherKindOfUrl() {
        // A URL with no query gets "?version=" first and the other parameters after "&"; the mac,
        // account_id, token, app and appType keys must all appear.
        String plain = UrlBuilder.build("http://content.example/a");
        assertTrue(plain, plain.startsWith("http://content.example/a?version="));
        assertTrue(plain.contains("&mac=") && plain.contains("&account_id=") && plain.contains("&token=")
                && plain.contains("&app=") && plain.contains("&appType="));
        // A URL that already has a query keeps it and continues with "&version="; with both flags
        // false, token and account_id are left out.
        String withQuery = UrlBuilder.build("http://content.example/a?page=2", false, false);
        assertTrue(withQuery, withQuery.startsWith("http://content.example/a?page=2&version="));
        assertFalse(withQuery.contains("&token="));
        assertFalse(withQuery.contains("&account_id="));
        assertEquals("", UrlBuilder.build(""));
        assertNull(UrlBuilder.buildIfNotEmpty(null));
    }
}
