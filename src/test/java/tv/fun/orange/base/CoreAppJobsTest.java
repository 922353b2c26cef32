/*
 * Exercises the app's core jobs without launching its screens, against a LocalServer started once
 * for the class and, in one test, a throwaway JDK HttpServer on the loopback address. Tests that
 * need the application context call GlobalApplication.initialize first, and tests that need the
 * router call RouteTables.register before ARouter.init. Results that may be produced off the test
 * thread (database writes, reports, loader answers) are polled with JobSupport.waitFor, which lets
 * the main looper run and fails after 30 seconds. Database, router and loader singletons are
 * reached through their getInstance methods, and the two message and account tests reuse fixed
 * ids.
 */
package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.http.HttpHelper;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.PlayInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.storage.bean.message.MessageItemData;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.db.MessageDao;

/**
 * The core jobs without the full start: the app's HTTP client against the replacement servers
 * and a local server, route lookup through the real ARouter, and the local records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CoreAppJobsTest {

    /**
     * JUnit runs this once, before any test in the class, so every test's requests to LocalServer
     * find it running.
     */
    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void funNetClientFetchesFromTheReplacementServerThroughTheProxySeam() throws Exception {
        // The null second argument is passed as is; the body is parsed with fastjson, and a
        // retCode of "200" shows the served configuration came back.
        String body = FunNetClient.getInstance().fetch("http://content.example/orange/config", null);
        assertEquals("200", JSON.parseObject(body).getString("retCode"));
        // a request that cannot be made gives an empty body, not an exception
        assertEquals("", FunNetClient.getInstance().requestSync("no url", null));
    }

    @Test
    public void httpHelperPostsTheParamsBodyAndReportsServerErrorsAsNull() throws Exception {
        final AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and backlog 0 takes its default; binding to
        // loopback keeps the server reachable only from this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // The handler runs on the server's thread, so the method and body it saw go through an
            // AtomicReference for the assertions below to read.
            seen.set(exchange.getRequestMethod() + " " + read(exchange.getRequestBody()));
            byte[] out = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 tells HttpServer the response has no body, so only the 500 status is
            // sent before the exchange closes.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // The real port is read only after binding, since port 0 was requested.
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            assertEquals("{\"ok\":1}", HttpHelper.request(base + "/echo", "{\"a\":1}", false, "test", false));
            // A non-null params string is sent as a POST body, byte for byte.
            assertEquals("POST {\"a\":1}", seen.get());
            assertEquals("{\"ok\":1}", HttpHelper.request(base + "/echo", null, false, "test", false));
            // With null params the request is a GET with an empty body, hence the trailing space
            // after the method.
            assertEquals("GET ", seen.get());
            // A 500 reply comes back from HttpHelper as null rather than as a body or an
            // exception.
            assertNull(HttpHelper.request(base + "/fail", null, false, "test", false));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void clickReportsReachTheStatisticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplication.getInstance().initialize(app);
        // The route tables are registered before ARouter.init so the router has them when
        // ReportUtil asks it for its service.
        RouteTables.register();
        ARouter.init(app); // ReportUtil takes its monitor service from the router
        // as RecipeDetailActivity reports a click on a cooking step
        ReportUtil.reportByType("79");
        // ReportServer's received list is reached by reflection; setAccessible lets the call
        // through even if the method is not public.
        Method received = Class.forName("localserver.ReportServer").getDeclaredMethod("received");
        received.setAccessible(true);
        // The report may reach the server after reportByType returns, so the server's list of
        // received request lines is polled instead of read once.
        waitFor(() -> {
            try {
                for (Object line : (List<?>) received.invoke(null)) {
                    // A match needs both the report host's path prefix and the "_click" suffix, so
                    // unrelated requests to the same server do not count.
                    if (String.valueOf(line).startsWith("GET stat.report.example/") && String.valueOf(line).endsWith("_click")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A play report sends the device's network type in net_type, as the other reports do. */
    @Test
    public void playReportSendsTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplication.getInstance().initialize(app);
        RouteTables.register();
        ARouter.init(app);
        ReportUtil.reportPlayDetail(ClickReportInfo.getInstance(), new PlayInfo(), null); // as reportPlay does at a play's end
        String sent = null; // the report's log line names what it sent
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportUtil")) {
            // Each matching log line replaces the previous one, so the last play report logged is
            // the one checked.
            sent = item.msg.contains("playReport:::") ? item.msg : sent;
        }
        // 11 is the length of " ,net_type:" (space, comma, the eight letters of net_type, colon),
        // so the substring starts right at the sent value; the logged line is the failure message.
        assertTrue(sent, sent.substring(sent.indexOf(" ,net_type:") + 11).startsWith(NetworkUtils.getNetworkType()));
    }

    @Test
    public void routesResolveToTheirScreensAndProviders() {
        Application app = RuntimeEnvironment.getApplication();
        RouteTables.register();
        ARouter.init(app);

        Postcard web = ARouter.getInstance().build("/base/webview");
        // build only names the path; completion looks it up in the registered tables and fills in
        // its type and destination class.
        LogisticsCenter.completion(web);
        assertEquals(RouteType.ACTIVITY, web.getType());
        assertEquals("tv.fun.orange.base.WebViewActivity", web.getDestination().getName());

        Postcard main = ARouter.getInstance().build("/main/provider_path_main");
        LogisticsCenter.completion(main);
        assertEquals(RouteType.PROVIDER, main.getType());
        assertEquals("tv.fun.orange.provider.MainProvider", main.getDestination().getName());
        // For a provider route, completion also supplies the provider instance, so it is non-null
        // here.
        assertNotNull(main.getProvider());
    }

    @Test
    public void favouritesAndPlayHistoryAreKeptInTheLocalDatabase() throws Exception {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        HandleDbManager db = HandleDbManager.getInstance();

        db.addFavorite("m1", "vplay", "name", "icon", "anchor", 7, "still");
        // Containment is polled, so the test holds whether the write lands before addFavorite
        // returns or later.
        waitFor(() -> db.contains("m1", "vplay"));
        // The same id under another type is not found: favourites are matched on id and type
        // together.
        assertFalse(db.contains("m1", "mplay"));
        db.removeFavorite("m1", "vplay");
        waitFor(() -> !db.contains("m1", "vplay"));

        db.savePlayHistory("t1", "topic", "vtopic", "m2", "media", "e3", 42, 600, "tv", "still");
        waitFor(() -> db.getPlayHistory("t1", "vtopic") != null);
        // The stored row comes back as a JSON string; the fourth savePlayHistory argument is read
        // as carousel_id, and 42 as play_time_in_seconds.
        JSONObject row = new JSONObject(db.getPlayHistory("t1", "vtopic"));
        assertEquals("m2", row.getString("carousel_id"));
        assertEquals(42, row.getInt("play_time_in_seconds"));
        assertNull(db.getPlayHistory("t1", "mplay"));
    }

    @Test
    public void keptMessagesLoseExpiredOnesAndKeepTheirReadState() throws Exception {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        MessageDao dao = MessageDao.getInstance();
        // 7001 ends in 2099 and stays; 7002 ended in 2001 and should be removed by
        // deleteExpiredMessages.
        dao.batchInsertMessages(java.util.Arrays.asList(message(7001, "2099-01-01 00:00:00"), message(7002, "2001-01-01 00:00:00")));
        // as MessageCenterActivity opens: expired ones go, the rest are listed, a click marks one read
        dao.deleteExpiredMessages();
        MessageItemData kept = null;
        for (MessageItemData m : dao.getMessagesAfter(0)) { // every kept one, whatever its end time
            assertFalse(m.getMsgId() == 7002);
            kept = m.getMsgId() == 7001 ? m : kept;
        }
        assertNotNull(kept);
        // A newly inserted message starts unread, with status 0.
        assertEquals(0, kept.getStatus());
        dao.markMessageRead(7001);
        // Only rows with id 7001 are constrained to status 1 here; every other listed row passes.
        for (MessageItemData m : dao.getMessagesAfter(System.currentTimeMillis())) {
            assertTrue(m.getMsgId() != 7001 || m.getStatus() == 1);
        }
    }

    /** A message without an end time hides none of the others, and the expired ones after it still go. */
    @Test
    public void aMessageWithoutEndTimeLeavesTheOthersListedAndCleaned() {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        MessageDao dao = MessageDao.getInstance();
        MessageItemData noEnd = message(7101, null);
        noEnd.setShowTime("2002-01-01 00:00:00"); // the newest, listed first
        // Three messages: one with no end time, 7102 ending in 2099, and 7103 ended in 2001.
        dao.batchInsertMessages(java.util.Arrays.asList(noEnd, message(7102, "2099-01-01 00:00:00"), message(7103, "2001-01-01 00:00:00")));
        dao.deleteExpiredMessages();
        boolean listed = false;
        for (MessageItemData m : dao.getMessagesAfter(0)) {
            assertFalse(m.getMsgId() == 7103);
            // The or-assignment keeps listed true once 7102 has been seen, whatever comes after
            // it.
            listed |= m.getMsgId() == 7102;
        }
        assertTrue(listed);
    }

    /** As ParentsCenterActivity saves the time-lock password of the signed-in account: other accounts keep theirs. */
    @Test
    public void eachAccountKeepsItsOwnChildPassword() {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        UserDao dao = UserDao.getInstance();
        dao.saveChildPwd("mom", "1111");
        dao.saveChildPwd("dad", "2222");
        // Saving for "mom" a second time replaces her first password, while "dad" keeps his.
        dao.saveChildPwd("mom", "3333");
        assertEquals("3333", dao.getChildPwd("mom"));
        assertEquals("2222", dao.getChildPwd("dad"));
    }

    /** As GlobalDataManager applies the served config: the search page's advert picture is the one it names. */
    @Test
    public void appliedConfigKeepsTheSearchAdvertPicture() {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        OrangeConfig.DetailData data = new OrangeConfig.DetailData();
        data.setSearch_ad_img("http://img.example/search.png");
        CommonConfig.applyDetailData(data);
        assertEquals("http://img.example/search.png", CommonConfig.getSearchAdImg());
    }

    /** As a second About page asks for the public address after a first one did: its own observer gets the answer. */
    @Test
    public void aSecondPublicAddressRequestAnswersItsOwnObserver() throws Exception {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        final AtomicReference<String> second = new AtomicReference<>();
        // The first observer ignores the data and returns true; it only serves to run a first
        // request to its end.
        DefaultJsonLoadObserver first = new DefaultJsonLoadObserver() {
            @Override
            public boolean OnLoadResult(String url, String data) {
                return true;
            }
        };
        GlobalDataManager.getInstance().loadWithObserver(first);
        waitFor(first::isLoaded); // the first page's request has ended
        GlobalDataManager.getInstance().loadWithObserver(new DefaultJsonLoadObserver() {
            @Override
            public boolean OnLoadResult(String url, String data) {
                second.set(data);
                return true;
            }
        });
        // The second observer records the data it receives, so a non-null value shows the second
        // request's answer reached it, not the first observer.
        waitFor("the second request's answer never reached its observer", () -> second.get() != null);
    }

    /**
     * Every message shows from 2001, so listing order differs only where a test sets a later show
     * time; the action is "none" with an empty parameter.
     */
    private static MessageItemData message(int id, String endTime) {
        MessageItemData m = new MessageItemData();
        m.setMsgId(id);
        m.setMessage("message " + id);
        m.setActionType("none");
        m.setActionParam("");
        m.setShowTime("2001-01-01 00:00:00");
        m.setEndTime(endTime);
        return m;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the whole as UTF-8; closing the
     * stream is left to the caller.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
