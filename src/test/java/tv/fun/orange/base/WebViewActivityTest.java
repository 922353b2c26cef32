/*
 * Runs under a plain Application, so the app's own start never runs and start() does that setup by
 * hand. It sets the global application, registers the route tables and initialises ARouter, then
 * opens the screen through AppRouter.openWebView. The test then checks the WebView it finds by
 * walking the window's views depth first.
 */
package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.started;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.router.AppRouter;

/**
 * The web page screen, started through AppRouter.openWebView as its callers start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WebViewActivityTest {
    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** A served http page shows; a page that is neither file nor http is refused and the screen closes. */
    @Test
    public void showsServedPagesAndRefusesOtherSchemes() throws Exception {
        // The title "Help" travels with the URL, and the screen must stay open for an http
        // address.
        Activity activity = start("http://portal.example/app/help", "Help");
        assertFalse(activity.isFinishing());
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        // getLastLoadedUrl shows the WebView was handed exactly the URL that was passed in, with
        // no change.
        assertEquals("http://portal.example/app/help", shadowOf(web).getLastLoadedUrl());

        // A javascript: URL is passed with a null title, and the activity finishing is the only
        // sign of refusal that is checked.
        assertTrue(start("javascript:alert(1)", null).isFinishing());
    }

    /** Opened as its callers open it: AppRouter.openWebView through the router. */
    private static Activity start(String uri, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Repeated on every start because the plain Application does none of this; the route
        // tables are registered before ARouter.init.
        GlobalApplication.getInstance().initialize(app);
        RouteTables.register();
        ARouter.init(app);
        AppRouter.openWebView(app, uri, title);
        return started(WebViewActivity.class);
    }

    /**
     * Returns the view itself if it is a WebView, otherwise the first WebView found among its
     * children in order, and null for a leaf that is not one.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
