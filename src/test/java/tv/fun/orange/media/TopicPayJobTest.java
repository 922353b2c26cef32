package tv.fun.orange.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.JobSupport.settleFor;
import static tv.fun.orange.JobSupport.started;
import static tv.fun.orange.JobSupport.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import tv.fun.orange.R;
import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.media.ui.SpecialTopicPayFragment;

/**
 * A paid topic: its card opens the topic page, the billing server sells the topic's package, and
 * the page shows the pay area with that package's QR code, which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi")
public class TopicPayJobTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void paidTopicCardShowsTheTopicsPayPackageUnpaid() throws Exception {
        MediaExtend card = new MediaExtend();
        card.setAction_template("mtopic");
        card.setUrl("");
        card.setTopic_id("706");
        card.setName("Holiday cinema");
        card.setAction_data("http://content.example/orange/topic?id=706");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), card);
        final Activity topic = started(SpecialActivity.class);
        waitFor(() -> ((FragmentActivity) topic).getSupportFragmentManager()
                .findFragmentById(R.id.special_fragment) instanceof SpecialTopicPayFragment);
        final ImageView qr = topic.findViewById(R.id.topic_pay_qrcode);
        waitFor(() -> qr.getDrawable() != null); // the pay QR of the served commodity
        assertEquals(View.VISIBLE, topic.findViewById(R.id.rl_pay_commodity).getVisibility());
        // The served package's commodity is valid 72 hours: the page shows it in days.
        assertEquals(topic.getString(R.string.valid_time, "3"),
                ((TextView) topic.findViewById(R.id.tv_qrcode_valid_time)).getText().toString());
        settleFor(5); // the polls (every 2 s) never report it paid: the pay area stays
        assertEquals(View.VISIBLE, topic.findViewById(R.id.rl_pay_commodity).getVisibility());
        topic.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
