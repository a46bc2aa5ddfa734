/*
 * A Robolectric run that grants the app's runtime permissions, opens MainActivity and keeps the
 * main looper running for about three seconds of real time. It then lays the window out at
 * 480x800, draws it into a bitmap and writes that bitmap as a PNG. Because it extends AppTest, the
 * server is already running and the app's folders point at this test's own.
 */
package cn.yg.bb;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.yg.bb.activity.start.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: `mvn -q test -Dtest=AppStart` runs the replacement server, opens MainActivity
 * and writes a picture of its screen to target/start.png. Not part of the test run (its name ends in Start).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The permissions are granted up front so the activity doesn't stop at permission
        // requests.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This measures real time, not looper time: idling runs whatever is due, and sleeping
        // gives background threads time to post their results back.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at a fixed size, so the picture doesn't
        // depend on the configured display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG ignores the quality argument, so 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // Prints where the server listens and where the picture was written.
        System.out.println("Server: " + server.url() + "  screen: " + out.getAbsolutePath());
    }
}
