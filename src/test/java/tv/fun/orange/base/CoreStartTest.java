package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static tv.fun.orange.JobSupport.settle;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/**
 * The program's own start: Android creates the manifest's Application, which runs the delegate
 * chain down to BaseApplication; afterwards the router knows the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoreStartTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void manifestApplicationRunsTheStartChain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("tv.fun.orangemovie.tinker.OrangeTinkerApplication", app.getClass().getName());
        settle();

        // MainApplication registered the route tables and initialised ARouter
        Postcard home = ARouter.getInstance().build("/orange/main/home_activity");
        LogisticsCenter.completion(home);
        assertEquals("tv.fun.orange.ui.home.HomeActivity", home.getDestination().getName());
    }
}
