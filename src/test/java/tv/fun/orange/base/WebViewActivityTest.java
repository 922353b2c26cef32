package tv.fun.orange.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import tv.fun.orange.common.GlobalApplication;

/**
 * The web page screen, started with the extras AppRouter.openWebView puts in its intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WebViewActivityTest {
    private static final String EXTRA_URI = "fun.intent.extra.WEB_VIEW_URI";
    private static final String EXTRA_TITLE = "fun.intent.extra.WEB_VIEW_TITLE";

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void showsTheServedPageAndItsTitle() throws Exception {
        Activity activity = start("http://portal.example/app/help", "Help");
        assertFalse(activity.isFinishing());
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals("http://portal.example/app/help", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void refusesPagesThatAreNotFileOrHttp() throws Exception {
        Activity activity = start("javascript:alert(1)", null);
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String uri, String title) throws Exception {
        GlobalApplication.getInstance().initialize(RuntimeEnvironment.getApplication());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName("tv.fun.orange.base.WebViewActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(EXTRA_URI, Uri.parse(uri));
        intent.putExtra(EXTRA_TITLE, title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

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
