package tv.fun.orange.mediavip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import localserver.LocalServer;
import tv.fun.appupgrade.core.UpgradeStore;
import tv.fun.appupgrade.ui.UIStateEvent;
import tv.fun.appupgrade.ui.UpgradeActivity;
import tv.fun.orange.upgrade.UpgradeManager;

/**
 * The upgrade job: the settings' manual check (UpgradeManager.start(context, 2)) against the
 * replacement upgrade server, shown on the upgrade page. The upgrade SDK keeps the context of the
 * first app start of the JVM, so the page is opened the way the SDK opens it
 * (UpgradeActivity.start with the request state) on this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class UpgradeJobTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    /** A manual check shows the loading page, which then says there is no newer version and closes. */
    @Test
    public void manualUpgradeCheckTellsThereIsNoNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeActivity.start(app, UIStateEvent.UI_STATE_REQUEST_START);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeManager.getInstance().start(settings, 2);
        waitFor(page::isFinishing);
        assertEquals(app.getString(tv.fun.appupgrade.R.string.appupgrade_no_upgrade), ShadowToast.getTextOfLatestToast());
    }

    /** An offered upgrade whose downloaded file fails the served md5 is not installed: the file goes and the page offers a retry. */
    @Test
    public void upgradeWhoseFileFailsItsMd5IsNotInstalled() throws Exception {
        JSONObject upgrade = ((JSONObject) ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getStaticField(
                Class.forName("localserver.LocalServer"), "content"), "c"), "root")).getJSONObject("upgrade");
        JSONObject served = (JSONObject) upgrade.clone();
        upgrade.fluentPut("latest_version_code", Integer.MAX_VALUE).fluentPut("version_name", "9.9")
                .fluentPut("url", "http://upgrade.example/img/icon.png").fluentPut("md5", "0123456789abcdef0123456789abcdef");
        try {
            Application app = RuntimeEnvironment.getApplication();
            UpgradeActivity.start(app, UIStateEvent.UI_STATE_REQUEST_START);
            Activity page = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            UpgradeManager.getInstance().start(Robolectric.buildActivity(Activity.class).setup().get(), 2);
            Button upgradeButton = page.findViewById(tv.fun.appupgrade.R.id.btn_do_upgrade);
            waitFor(upgradeButton::isShown);
            upgradeButton.performClick();
            waitFor(() -> app.getString(tv.fun.appupgrade.R.string.appupgrade_do_retry).equals(upgradeButton.getText().toString()));
            assertFalse(new File(UpgradeStore.getInstance().getDownloadInfo().getSavePath()).exists());
        } finally {
            upgrade.putAll(served);
        }
    }
}
