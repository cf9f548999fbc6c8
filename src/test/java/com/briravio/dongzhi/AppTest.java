package com.briravio.dongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import http.AppConfig;

/**
 * Base of the tests: the backend stand-in runs on the address that AppConfig reads, and the app starts at MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start(java.net.URI.create(AppConfig.mainUrl).getPort());
    }

    /**
     * LocalBroadcastManager is one per process, so the receivers of an earlier test's screens would hear this test's
     * broadcasts and answer into it: each test starts with a new one.
     */
    @Before
    public void newLocalBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests answer on it from their own threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static void waitForText(final View view, final String text) {
        waitFor(() -> ((TextView) view).getText().toString().contains(text));
    }

    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen that `from` started last, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    /** The first view of the type in the tree under v, depth first, or null. */
    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * A finger drag on the view from y=100 by dy pixels, as the user pulls, once the last pull's header or footer has had
     * the time to slide back (a pull layout ignores a pull until then).
     */
    protected static void drag(View view, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    /** Scrolls the grid to its end (dy < 0) or start, and pulls its layout by dy. */
    protected static void pull(View layout, GridView grid, int dy) {
        grid.setSelection(dy < 0 ? grid.getCount() - 1 : 0);
        drag(layout, dy);
    }

    /** The item counts that the list's adapter told its observers, one per notification from now on. */
    protected static List<Integer> told(ListView list) {
        List<Integer> counts = new ArrayList<>();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                counts.add(list.getAdapter().getCount());
            }
        });
        return counts;
    }

    /** Until closed, requests to an address holding the text fail, as on a broken network (HTTP 503 on the way). */
    protected static AutoCloseable offline(String text) throws Exception {
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        ProxySelector all = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return uri.toString().contains(text) ? List.of(new Proxy(Proxy.Type.HTTP, down.getAddress())) : all.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        return () -> {
            ProxySelector.setDefault(all);
            down.stop(0);
        };
    }

    /** The last SMS code the stand-in server logged for the mobile. */
    protected static String smsCode(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("dongzhi.log", "backend.log")).toPath(),
                StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS " + mobile + " ")) {
                return lines.get(i).substring(("SMS " + mobile + " ").length()).trim();
            }
        }
        throw new AssertionError("no SMS for " + mobile);
    }
}
