package tv.fun.orange.mediavip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import localserver.LocalServer;
import tv.fun.orange.ui.wakeup.WakeUpController;

/**
 * Wake-up tips (WakeUpController, the manifest's receiver of boot and wake broadcasts), driven by
 * Robolectric's clock: the first boot only records its time and ends the process; a boot a week
 * later waits 45 s, asks the served top tips, shows the tip window and then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class WakeUpJobTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void aBootAWeekLaterShowsTheTipsThenEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(WakeUpController.WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("last_time"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Eight days pass before the next boot.
        ShadowProcess.clearKilledProcesses();
        prefs.edit().putLong("last_time", prefs.getLong("last_time", 0) - Duration.ofDays(8).toMillis()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        Thread.sleep(500);
        assertFalse(prefs.contains("prev_toptis_json"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long end = System.nanoTime() + Duration.ofSeconds(40).toNanos();
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(prefs.contains("prev_toptis_json"));
        // tips_show is saved only once the tip window has shown.
        assertTrue(prefs.getBoolean("tips_show", false));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A later wake in the boot that showed the tips ends the process at once, though its boot time
     * estimate is a few milliseconds off the one stored a moment before (here the wall clock runs
     * while the host's elapsed-time clock stands still).
     */
    @Test
    public void aLaterWakeInTheBootThatShowedTheTipsEndsTheProcessAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.clearKilledProcesses();
        app.getSharedPreferences(WakeUpController.WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS).edit()
                .putLong("last_time", System.currentTimeMillis() - Duration.ofDays(8).toMillis())
                .putBoolean("tips_show", true)
                .putLong("boot_time", System.currentTimeMillis() - SystemClock.elapsedRealtime()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
