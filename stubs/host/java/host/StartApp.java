package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import tv.fun.orange.JobSupport;

/**
 * The start command: boots the program from its manifest under Robolectric, on the replacement
 * servers, and drives it with remote-control keys.
 * <pre>
 *   mvn -q test -Dtest=StartApp -Dkeys=DOWN,RIGHT,OK,BACK
 * </pre>
 * Keys: UP DOWN LEFT RIGHT OK BACK MENU HOME, or any KeyEvent name (KEYCODE_...); SCAN is the
 * user's phone scanning the sign-in QR code on screen (its next poll signs in). After the start
 * and after each key it prints the current activity, the focused view and the texts on screen;
 * at the end it writes a PNG of the screen (target/start-app.png, or -Dshot=FILE).
 * -Dsettle=MS sets how long the program runs after each key (default 1500).
 * Not a test: its name keeps it out of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN-w1920dp-h1080dp-land-mdpi", shadows = JobSupport.TvConfig.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static String baseUrl;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> askedForResult = new ArrayList<>();
    /** The window that has window focus (its decor view). */
    private View focusedWindow;

    @BeforeClass
    public static void startServers() {
        baseUrl = LocalServer.start();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("servers: " + baseUrl);
        System.out.println("application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // a TV has no touch screen: its windows start out of touch mode, so a screen's own focus
        // request (made as soon as its data arrives) takes effect as on the device
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        JobSupport.servedVideoLengths();
        launch(launch);
        settle(Long.getLong("boot", 5000L));
        focusWindow();
        settle(500L);
        report("start");

        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("SCAN")) {
                LocalServer.scanLatestQr();
            } else {
                press(key);
            }
            settle(Long.getLong("settle", 1500L));
            report(key);
        }
        screenshot(new File(System.getProperty("shot", "target/start-app.png")));
    }

    // ---- activities --------------------------------------------------------------------------

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String className = null;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                className = info.activityInfo.name;
            }
        }
        if (className == null) {
            System.out.println("  (started, no activity for it: " + intent
                    + (intent.getData() != null ? ", data " + intent.getDataString() : "") + ")");
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls && isLauncher(cls)) {
                // the home screen (single task) is brought back: everything above it closes
                boolean covered = i < stack.size() - 1;
                while (stack.size() > i + 1) {
                    close(stack.remove(stack.size() - 1));
                }
                System.out.println("  -> " + cls.getName() + " (new intent)");
                stack.get(i).newIntent(intent);
                if (covered) {
                    resume(stack.get(i));
                }
                return;
            }
        }
        ActivityController<? extends Activity> last = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (last != null) {
            last.pause();
        }
        System.out.println("  -> " + cls.getName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (last != null) {
            last.stop();
        }
        idle(null);
        focusWindow();
    }

    private boolean isLauncher(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch != null && launch.getComponent() != null && cls.getName().equals(launch.getComponent().getClassName());
    }

    private void close(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("  (closing " + controller.get().getClass().getSimpleName() + ": " + e + ")");
        }
    }

    private void resume(ActivityController<? extends Activity> controller) {
        try {
            controller.restart().resume();
        } catch (RuntimeException e) {
            System.out.println("  (resuming " + controller.get().getClass().getSimpleName() + ": " + e + ")");
        }
    }

    /**
     * Lets the program run: the main looper and the background loads, then follows the activities;
     * shown video views get their surfaces.
     */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
            followActivities();
            followWindowFocus();
            if (current() != null) {
                JobSupport.giveSurfaces(current().getWindow().getDecorView());
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper (for the given time). An exception thrown on the main thread is
     * printed and the run goes on, as a log line would show it on a device.
     */
    private static void idle(Duration time) {
        try {
            if (time == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(time);
            }
        } catch (RuntimeException e) {
            StackTraceElement[] trace = e.getStackTrace();
            System.out.println("  (main thread: " + e + (trace.length > 0 ? " at " + trace[0] : "") + ")");
        }
    }

    /**
     * A TV window is not in touch mode: when it shows, the first focusable view takes the focus.
     */
    private void focusWindow() {
        Activity activity = current();
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        if (root.isInTouchMode()) {
            // leaves touch mode as a key press on the remote does; views that are only focusable
            // outside touch mode (the cards) can take the focus then
            View focused = root.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
            root.requestFocusFromTouch();
        } else if (root.findFocus() == null) {
            root.requestFocus(View.FOCUS_FORWARD);
        }
    }

    /**
     * As the window manager does: the window that takes the keys (see {@link #press}) has window
     * focus, so its focused view shows focus; the window that had it loses it.
     */
    private void followWindowFocus() {
        Dialog dialog = focusedDialog();
        View window = dialog != null ? dialog.getWindow().getDecorView()
                : current() != null ? current().getWindow().getDecorView() : null;
        if (window == focusedWindow || window == null || window.getViewRootImpl() == null) {
            return;
        }
        if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(focusedWindow.getViewRootImpl())).callWindowFocusChanged(false);
        }
        focusedWindow = window;
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
        idle(null);
    }

    private void followActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // every start is also listed with its request code (-1 when no result is asked for)
            ShadowActivity.IntentForResult asked = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
            launch(next);
            if (asked != null && asked.requestCode >= 0 && current() != null) {
                askedForResult.add(current());
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            List<String> texts = new ArrayList<>();
            collectTexts(done.get().getWindow().getDecorView(), texts);
            System.out.println("  <- " + done.get().getClass().getName() + " finished, it showed " + texts);
            close(done);
            if (!stack.isEmpty()) {
                if (askedForResult.remove(done.get())) {
                    // as Android does: the activity that asked for the result gets it back
                    shadowOf(current()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                resume(stack.get(stack.size() - 1));
            }
        }
    }

    // ---- keys --------------------------------------------------------------------------------

    private static int keyCode(String name) {
        switch (name.toUpperCase()) {
            case "UP": return KeyEvent.KEYCODE_DPAD_UP;
            case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "OK": case "CENTER": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "ENTER": return KeyEvent.KEYCODE_ENTER;
            case "BACK": return KeyEvent.KEYCODE_BACK;
            case "MENU": return KeyEvent.KEYCODE_MENU;
            case "HOME": return KeyEvent.KEYCODE_HOME;
            default:
                int code = KeyEvent.keyCodeFromString(name.toUpperCase().startsWith("KEYCODE_") ? name.toUpperCase() : "KEYCODE_" + name.toUpperCase());
                if (code == KeyEvent.KEYCODE_UNKNOWN) {
                    throw new IllegalArgumentException("unknown key " + name);
                }
                return code;
        }
    }

    /**
     * Sends the key down and up to the window that has the focus (the latest showing dialog that
     * can take it, else the current activity). A direction key nobody handles moves the focus as
     * the window would.
     */
    private void press(String name) {
        int code = keyCode(name);
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        KeyEvent up = new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0);
        Dialog dialog = focusedDialog();
        Activity activity = current();
        if (activity == null) {
            return;
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        try {
            boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : activity.dispatchKeyEvent(down);
            if (!handled) {
                moveFocus(root, code);
            }
        } catch (RuntimeException e) {
            System.out.println("  (key down: " + e + ")");
        }
        idle(null);
        try {
            if (dialog != null) {
                dialog.dispatchKeyEvent(up);
            } else {
                activity.dispatchKeyEvent(up);
            }
        } catch (RuntimeException e) {
            System.out.println("  (key up: " + e + ")");
        }
    }

    private static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.requestFocus(direction);
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The latest showing dialog whose window can take the focus (a not-focusable one, a toast, cannot). */
    private static Dialog focusedDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return dialog;
            }
        }
        return null;
    }

    // ---- output ------------------------------------------------------------------------------

    private void report(String step) {
        Activity activity = current();
        System.out.println("[" + step + "] activity: " + (activity != null ? activity.getClass().getName() : "none"));
        Dialog dialog = showingDialog();
        Dialog focusedDialog = focusedDialog();
        View root = focusedDialog != null ? focusedDialog.getWindow().getDecorView()
                : activity != null ? activity.getWindow().getDecorView() : null;
        if (dialog != null) {
            System.out.println("  dialog: " + dialog.getClass().getName());
        }
        View focused = root != null ? root.findFocus() : null;
        System.out.println("  focus: " + describe(focused));
        List<String> texts = new ArrayList<>();
        if (activity != null) {
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        if (dialog != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("  texts: " + texts);
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(view.getId());
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        if (!texts.isEmpty()) {
            sb.append(' ').append(texts);
        }
        return sb.toString();
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private void screenshot(File file) throws Exception {
        Activity activity = current();
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // the windows shown over the activity (its dialogs, and the windows over those), each
        // where the window manager places it (its size, gravity and offsets on the screen),
        // dimming what lies below when it asks for that
        List<IBinder> over = new ArrayList<>();
        over.add(activity.getWindow().getAttributes().token);
        over.add(root.getWindowToken());
        for (View window : WindowInspector.getGlobalWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window == root || window.getVisibility() != View.VISIBLE
                    || params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    || (params.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && !over.contains(params.token))) {
                continue;
            }
            over.add(window.getWindowToken());
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(Gravity.getAbsoluteGravity(params.gravity, window.getLayoutDirection()),
                    window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), params.x, params.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
