/*
 * Abstract Robolectric base for the app's tests, which share one StubServer. Before each test it
 * fetches the server again, resets the app's storage root and clears FileProvider's cached roots.
 * After each test it waits until Glide has no running loads. waitUntil runs the main looper while
 * polling a condition; layout and drag give views a size and a touch gesture; loginAs writes the
 * preference keys the app's login uses.
 */
package cn.yg.bb;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.util.MySpUtils;
import stub.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the replacement server (stubs/server) once and points the app at it
 * (system property yg.server, read when the app's URL class loads). The OSS endPoint it hands out is
 * http://localhost:PORT, which the OSS SDK treats as a custom domain given ShadowInetAddresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public abstract class AppTest {

    /**
     * Static and shared by all subclasses; AppStart prints its url.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get();
    }

    /**
     * FileProvider's roots and MyAppConfig's folder are kept in statics, while each test gets new app
     * folders: point them at this test's. The JVM's proxy selector and TLS trust go back to this
     * sandbox's server, after a test of another sandbox (another @Config) pointed them at its own.
     */
    @Before
    public void useThisTestsFolders() throws Exception {
        server = StubServer.get();
        // Each test gets a different external storage directory, so the root is built again from
        // the current one.
        MyAppConfig.SDCARD_APP_ROOT = android.os.Environment.getExternalStorageDirectory() + "/yg/bb";
        // Reflects on FileProvider's private static sCache map. After the clear, the next
        // getUriForFile reads the provider's paths again against this test's folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Pictures still loading when a test ends would be handed to the main looper during the next test's
     * set-up, laying out a screen of the old test: let Glide's running loads finish first.
     */
    @After
    public void letPicturesFinish() throws Exception {
        java.lang.reflect.Field engine = com.bumptech.glide.Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        // Both the engine field and Engine.jobs are private. jobs holds the loads still running,
        // so an empty map means nothing is loading.
        java.lang.reflect.Field jobs = com.bumptech.glide.load.engine.Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        java.util.Map<?, ?> running = (java.util.Map<?, ?>) jobs.get(engine.get(
                com.bumptech.glide.Glide.get(org.robolectric.RuntimeEnvironment.getApplication())));
        // Loads finish by posting to the main looper, which waitUntil keeps running.
        waitUntil(running::isEmpty);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void waitUntil(BooleanSupplier condition) {
        // The deadline is measured in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so work already posted runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not met within 10 s");
            }
            try {
                // A short sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Measures and lays the view out 480 px wide and this tall. */
    protected static void layout(View v, int height) {
        // The fixed 480 px width matches the one AppStart uses.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /** A finger drag on the view by dy pixels. */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at (100, 400) and moves dy in two equal steps 50 ms apart; for
        // example, dy -300 goes 400, then 250, then 100, which is a swipe up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Stores the session as the app's own login does (LoginActivityMStation.saveUserInfo + coach check). */
    protected void loginAs(StubServer.Account a) {
        MySpUtils sp = MySpUtils.getInstance();
        // a.coach goes through set's type switch, so a Boolean is stored with putBoolean and any
        // other type is serialized.
        sp.set("sp_key_user_id", a.id);
        sp.set("sp_key_user_account", a.account_no);
        sp.set("sp_key_user_avatar", a.avatar);
        // The password key is set to an empty string rather than removed, because set removes a
        // key only on null.
        sp.set("sp_key_user_psw", "");
        sp.set("sp_key_user_token", a.token);
        sp.set("sp_key_user_is_coach", a.coach);
    }
}
