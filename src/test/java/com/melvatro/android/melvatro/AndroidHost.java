package com.melvatro.android.melvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.remote.RemoteService;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The parts of Android that Robolectric doesn't play, shared by the tests and the start command:
 * bound local services are created once and handed to whoever binds them, started activities are
 * launched, and the main looper keeps running (its clock with it) while the app works.
 * JobIntentService work runs through {@link ShadowJobIntentServiceRunner}.
 */
public final class AndroidHost {
    private static final long STEP_MILLIS = 20;
    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();

    private AndroidHost() {
    }

    /** Creates the app's bound services, as Android does on the first bind. */
    public static void install() {
        final Application application = RuntimeEnvironment.getApplication();
        // Android tells a connection of a lost service only when the service dies, never on unbind.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        // Robolectric's MediaPlayer plays only sounds that it has been told of.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + application.getPackageName() + "/" + R.raw.new_bid_indicator),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        for (Class<? extends Service> serviceClass : new Class[] {RemoteService.class, DataService.class, AuctionUpdatingService.class}) {
            final Service service = Robolectric.buildService(serviceClass).create().get();
            SERVICES.put(serviceClass, service);
            final Intent intent = new Intent(application, serviceClass);
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(application, serviceClass), service.onBind(intent));
        }
    }

    /** The bound service of the given class that install() created. */
    public static <T extends Service> T boundService(Class<T> serviceClass) {
        return serviceClass.cast(SERVICES.get(serviceClass));
    }

    /**
     * Lets the next test's Application start afresh: Parse keeps its set-up, ORMLite the helper
     * that DataService got, and LocalBroadcastManager its receivers (this test's activities among
     * them), in static state, which a real process would lose.
     */
    public static void uninstall() throws Exception {
        for (String className : new String[] {"com.parse.ParsePlugins", "com.parse.ParseCorePlugins"}) {
            final Class<?> pluginsClass = Class.forName(className);
            final Method reset = pluginsClass.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(Modifier.isStatic(reset.getModifiers()) ? null : invokeStatic(pluginsClass, "getInstance"));
        }
        final List<Future<?>> ends = ShadowJobIntentServiceRunner.markEnd();
        waitUntil("the jobs' work has run", () -> ends.stream().allMatch(Future::isDone), 30000);
        ShadowJobIntentServiceRunner.shutDown();
        OpenHelperManager.releaseHelper();
        final Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
    }

    private static Object invokeStatic(Class<?> owner, String name) throws Exception {
        final Method method = owner.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting until " + what);
            }
            run(STEP_MILLIS);
        }
    }

    /** Lets the main looper run for the given time, on its clock and the wall clock alike. */
    public static void run(long millis) {
        final long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Launches an activity as Android does: created, started, resumed and shown. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        return controller.setup().visible().get();
    }

    /** Launches the activity that the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchStarted(Activity from) throws ClassNotFoundException {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Hands a finished activity's result back to the one that started it for a result. */
    public static void returnResult(Activity from, Activity finished) {
        final ShadowActivity shadow = shadowOf(finished);
        final ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The texts that the window shows, one line each, in view order. */
    public static String screenTexts(Activity activity) {
        final StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, String path) throws Exception {
        final View root = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
