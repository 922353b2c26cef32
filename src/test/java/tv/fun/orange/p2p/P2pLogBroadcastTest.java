/*
 * Sends the receiver's open and close actions through the application and checks that the static
 * P2pLogBroadcast.p2pLogEnabled flag turns on, then off.
 */
package tv.fun.orange.p2p;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest's P2P log receiver, reached by the broadcasts its actions name. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class P2pLogBroadcastTest {

    @Test
    public void p2pLogBroadcastsTurnTheEngineLogOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("tv.fun.orangemovie.p2plog.open"));
        // The broadcast is delivered on the main looper, so idling it lets the receiver run before
        // the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(P2pLogBroadcast.p2pLogEnabled);
        app.sendBroadcast(new Intent("tv.fun.orangemovie.p2plog.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(P2pLogBroadcast.p2pLogEnabled);
    }
}
