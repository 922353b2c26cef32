package tv.fun.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.animation.AnimationUtils;
import android.view.ViewGroup;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import localserver.LocalServer;

/** What the job tests share: letting the program run, waiting for what it shows, and following it to the next screen. */
public final class JobSupport {

    private JobSupport() {
    }

    /** Runs the main looper's due work for a moment, and gives the app's worker threads time. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the program run for the given seconds of wall-clock and looper time. */
    public static void settleFor(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            settle();
        }
    }

    /**
     * Gives the app a fresh default EventBus, as a new process would: the sandbox keeps statics
     * between tests, and a bus whose main-thread poster had a message pending when the last test's
     * looper was cleared delivers nothing more.
     */
    public static void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Presses the key; UP, DOWN or RIGHT that no view takes moves the focus, as the window does. */
    public static void press(Activity activity, int keyCode) {
        boolean move = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && move) {
            View focused = activity.getWindow().getDecorView().findFocus();
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_RIGHT;
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /** Lets the program run until the condition holds, for at most 30 seconds. */
    public static void waitFor(String message, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle();
        }
        assertTrue(message, condition.call());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor("the condition never held", condition);
    }

    /** Waits until the list shows items. */
    public static void waitForItems(RecyclerView list) throws Exception {
        assertNotNull(list);
        waitFor("the served data never showed",
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** The first view of the given type in the tree under the view, depth first. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's MediaPlayer reads each served file's length (LocalServer.videoLength). */
    public static void servedVideoLengths() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(LocalServer.videoLength(ReflectionHelpers.getField(ds, "dataSource")), 0));
    }

    private static final Set<View> SURFACED = Collections.newSetFromMap(new WeakHashMap<>());

    /** The device hands each shown texture or surface view under the view its surface, once. */
    public static void giveSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextureView) {
            TextureView.SurfaceTextureListener listener = ((TextureView) view).getSurfaceTextureListener();
            if (listener != null && SURFACED.add(view)) {
                listener.onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
            }
        } else if (view instanceof SurfaceView && SURFACED.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The activity the caller just started, built from the intent the caller made. */
    public static <T extends Activity> T started(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the caller started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A TV, driven by the remote, is not in touch mode: its framework config says so for views
     * not yet in a window (Robolectric's says touch mode), and its windows start out of it. Tests
     * whose screens focus a view as they bind it run with {@code @Config(shadows = TvConfig.class)}
     * and call {@link #notInTouchMode()} in setup.
     */
    @Implements(Resources.class)
    public static class TvConfig extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
                return false;
            }
            return Reflector.reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /**
     * The animation clock of a new process. The sandbox starts each test's clock from zero again,
     * while the frame clock keeps the last test's later time: a list's smooth scroll begun outside
     * a frame then runs back in time and flings the list to its end. Read outside a frame, the
     * clock takes the current time.
     */
    public static void freshAnimationClock() {
        AnimationUtils.currentAnimationTimeMillis();
    }

    /** Windows start out of touch mode, as on a TV. */
    public static void notInTouchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }
}
