/*
 * Asserts nothing: its output is the text lines on standard output and a PNG. launch turns any
 * explicit intent into a set-up activity by loading its component class by name, so one path
 * builds both the launcher screen and whatever that screen starts. print walks the view tree
 * depth-first and skips any view that is not VISIBLE, together with everything under it. The
 * server is stopped in finally, so it stops even when a step throws.
 */
package com.zenleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleto.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Android's part, played by Robolectric. Starts the backend stand-in, launches the
 * manifest's launcher activity, follows it to the screen it opens, prints what that screen shows
 * and saves a picture of it in target/start.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server listens on the port taken from R.string.server_url, so the app's requests
        // reach it.
        BackendServer server = new BackendServer(Uri.parse(app.getString(R.string.server_url)).getPort());
        server.start();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = launch(intent);
            System.out.println("Started " + screen.getClass().getSimpleName());
            // The first screen gets three seconds of looper time to start its next activity; if it
            // starts none, getNextStartedActivity returns null and launch throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            screen = launch(shadowOf(screen).getNextStartedActivity());
            // Fifty 50 ms sleeps give replies about 2.5 seconds of real time, and each idle runs
            // what has been posted to the main looper so far.
            for (int i = 0; i < 50; i++) { // the server's replies come in on Volley's threads
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Shows " + screen.getClass().getSimpleName() + ":");
            View root = screen.getWindow().getDecorView();
            print(root);
            // The decor view must have been laid out with a nonzero size, since createBitmap
            // rejects a zero width or height.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, and the target directory must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start.png");
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty TextViews are skipped so the printout lists only visible text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
