package tv.fun.orange.mediavip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import tv.fun.orange.common.GlobalApplication;

/** Base of the account job tests: the servers run, and the pages a test opens are closed after it. */
public abstract class JobPagesTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** Pages of this test, closed after it: they register on the app-wide EventBus. */
    protected final List<ActivityController<?>> pages = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closePages() throws InterruptedException {
        // The app's start hands its async init to its work thread: a test that ends before that
        // ran lets it meet the next test's start, where it throws and ends that thread.
        CountDownLatch workDone = new CountDownLatch(1);
        GlobalApplication.getInstance().getWorkHandler().post(workDone::countDown);
        workDone.await(30, TimeUnit.SECONDS);
        // Runs what is still queued first: EventBus delivers to the main thread through one
        // message, and a message dropped with the test would stop that delivery for later tests.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> page : pages) {
            page.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
