package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import localserver.LocalServer;
import tv.fun.orange.base.bean.ConfigLoadCompleted;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.base.initdata.HomeInitDataManager;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.event.CommonBgEvent;

/**
 * The start chain of the manifest's Application, with the jobs it queues on the app's work thread,
 * and the package receivers the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartJobsTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    private final CountDownLatch commonBackground = new CountDownLatch(1);

    @Subscribe
    public void onCommonBackground(CommonBgEvent event) {
        commonBackground.countDown();
    }

    @Before
    public void listenForTheCommonBackground() {
        EventBus.getDefault().register(this);
    }

    /**
     * Every test starts the app, and the start's last job is the served common background: its
     * load ends by posting Glide's first request to the main looper. Left in flight, that post
     * runs while Robolectric sets up the next test, before the package is installed again, and
     * Glide's first start fails there ("Unable to find metadata"). So each test ends once it has arrived.
     */
    @After
    public void startSettles() throws Exception {
        waitFor("the common background never arrived", () -> commonBackground.getCount() == 0);
        EventBus.getDefault().unregister(this);
    }

    private static boolean listensFor(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action));
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) GlobalApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsConfigAndHomeTabsThenRunsTheJobsQueuedOnTheWorkThread() throws Exception {
        final String hour = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault()).format(new Date());
        waitFor("the start jobs did not run", () -> GlobalDataManager.getInstance().getOrangeConfig() != null
                && HomeInitDataManager.getInstance().isTabInitFinished()
                && EventBus.getDefault().getStickyEvent(ConfigLoadCompleted.class) != null
                && listensFor(ConnectivityManager.CONNECTIVITY_ACTION));
        // the time-lock start saved this launch's hour
        assertEquals(hour, PrefsHelper.getInstance().getString("key_time_lock_launch_time", ""));

        // the connectivity receiver: the network drops, then comes back and the config is loaded again
        setNetwork(false);
        EventBus.getDefault().removeStickyEvent(ConfigLoadCompleted.class);
        setNetwork(true);
        waitFor("config not reloaded", () -> EventBus.getDefault().getStickyEvent(ConfigLoadCompleted.class) != null);
    }

    /**
     * The system's PACKAGE_ADDED broadcast to the receivers the manifest declares for it (resolved
     * through the package manager: Robolectric's own delivery leaves out filters with a data scheme).
     */
    private static void packageAdded(String pkg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, added);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedPackageOpensOnlyWhenItIsTheAppDownloadedFromHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // as AppDownloadActivity keeps the package it sent the user to install
        PrefsHelper.getInstance().putString("ORANGE_DOWNLOAD_APP_PACKAGE_NAME", "com.example.game");

        packageAdded("com.example.other");
        assertNull(shadowOf(app).getNextStartedActivity());
        // outside its one flavour, the start receiver the manifest declares ends the process at an install
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        packageAdded("com.example.game");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(game, started.getComponent());
    }
}
