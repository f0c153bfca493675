package com.zenleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.zenleto.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in on the port of R.string.server_url, with the
 * app's own Application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected Application app;
    protected BackendServer server;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer(Uri.parse(app.getString(R.string.server_url)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on it). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the activity that from starts next, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Opens MainActivity's drawer and taps the row at this adapter position (0 is the header). The
     * second it waits puts the tap past the double-tap timeout, so no two taps make a double tap.
     */
    protected static void tapDrawerRow(Activity main, int position) {
        ((DrawerLayout) main.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.RecyclerView);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
