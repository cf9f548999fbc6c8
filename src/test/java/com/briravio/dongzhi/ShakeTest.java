/*
 * Drives the shake-to-win screen end to end against a live server: each test first sets the game's
 * open flag, hours and prize table through an admin call, then reaches the screen from the 我的 tab
 * and feeds it fake accelerometer readings. open() fills the ctl and sensors fields that start(),
 * shake() and the pause checks read later, so it must run first in each test that uses them.
 * call() and mine() are reused by VideoTest.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.util.*;

import dialog.ShakeDialog;
import dialog.ShakeDialog2;
import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class ShakeTest extends AppTest {
    /**
     * Set by open(), so start(), shake() and the pause and resume checks need open() to have run
     * first in the same test.
     */
    private ActivityController<ShakeActivity> ctl;
    private SensorManager sensors;

    /** Posts kv pairs with the app's client (and its session) and returns the reply. */
    static String call(String url, Object... kv) {
        // Keys and values alternate. An odd count fails with an index error at kv[i + 1], a
        // non-String key fails with a cast error, and a repeated key keeps its last value.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        // A one-slot array lets the anonymous listener hand back the reply. Both callbacks fill
        // it, so a failure text is returned just like a success and the caller must tell them
        // apart.
        String[] r = new String[1];
        ApiClient.requestNetHandle(RuntimeEnvironment.getApplication(), url, "", m, new ResultListener() {
            public void onSuccess(String s) { r[0] = s; }
            public void onFailure(String s) { r[0] = s; }
        });
        // The slot is polled until one of the callbacks has filled it.
        waitFor(() -> r[0] != null);
        return r[0];
    }

    /** Starts the app and clicks the row of 我的. */
    static MainActivity mine(int row) {
        MainActivity main = startApp();
        click(main, R.id.tab_mine);
        waitFor(() -> main.findViewById(row) != null);
        click(main, row);
        return main;
    }

    private static int scores() {
        // getIntValue yields 0 when the reply has no scores key, and a reply that is not a JSON
        // object makes parseObject throw.
        return JSON.parseObject(call(AppConfig.request_userinfo)).getIntValue("scores");
    }

    /** checkTime compares minutes strictly: no window can hold 00:00 or 23:59: the minutes round midnight are waited out. */
    private static void awayFromMidnight() {
        // The pattern matches 00:00, 23:58 and 23:59. Started at 23:58:10, the loop sleeps through
        // to 00:01, close to three minutes, polling once a second.
        while (new java.text.SimpleDateFormat("HH:mm").format(new Date()).matches("00:00|23:5[89]")) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting it go on inside the excluded
                // minutes.
                throw new AssertionError(e);
            }
        }
    }

    /** Sets the game on the server (open, hours, prizes), then opens 摇一摇 from 我的. */
    private ShakeActivity open(String open, String time, String prize) {
        awayFromMidnight();
        // The hours go up as a one-element JSON array, so "00:00-23:59" is sent as
        // ["00:00-23:59"]. The prize argument is already JSON: a list of [percent, points] pairs.
        call(AppConfig.mainUrl + "admin/shak_set.php", "is_open", open, "time", "[\"" + time + "\"]", "prize", prize);
        MainActivity main = mine(R.id.rl_shake);
        // The screen is built from the intent that the 我的 row click started, so its extras come
        // from the app and not from the test.
        ctl = Robolectric.buildActivity(ShakeActivity.class, shadowOf(main).getNextStartedActivity());
        sensors = (SensorManager) ctl.get().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before setup(), so the sensor already exists when the
        // activity's lifecycle runs there.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return ctl.setup().get();
    }

    /** ShakeDialog2 is up, nothing listens yet; its start control is clicked. */
    private void start() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeDialog2);
        // Nothing may listen before the start control is clicked. The first test then checks that
        // a listener appears after the click.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.shake_result_img1).performClick();
    }

    /** The phone at rest, then a firm shake; then the hand and result animations run out. */
    private void shake() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Two readings 100 ms apart on the virtual clock: first 0 on every axis, then 20 on every
        // axis, which gives the screen a jump between them.
        for (float g : new float[] {0, 20}) {
            looper.idleFor(Duration.ofMillis(100));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {g, g, g}).build());
        }
        // Two seconds of the paused main looper covers the hand and result animations before the
        // test reads the result.
        looper.idleFor(Duration.ofSeconds(2));
    }

    /** The result's close control; its animation runs out. */
    private static void close(ShakeActivity s) {
        click(s, R.id.shake_shut_down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aShakeWinsPointsThatTheServerAdds() throws Exception {
        // Logs in the fixed test account through the shared client, so the points read before and
        // after belong to the same session.
        call(AppConfig.request_login, "userid", "13800000000", "pwd", "123456");
        int before = scores();
        // A single prize at 100% makes every shake win 7 points, which keeps the result text and
        // the score check deterministic.
        ShakeActivity s = open("1", "00:00-23:59", "[[\"100%\",\"7\"]]");
        start();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        TextView result = s.findViewById(R.id.shake_result_txt_name);
        shake();
        View layout = s.findViewById(R.id.shake_result_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("恭喜您获得：7积分", result.getText().toString());
        // While the offline resource is open, the first submit fails. The result layout must stay
        // up so that the win can be sent again.
        try (AutoCloseable off = offline("scores.php")) {
            click(s, R.id.shake_result_img);
            waitForToast("提交失败，请重试");
        }
        assertEquals(View.VISIBLE, layout.getVisibility());
        click(s, R.id.shake_result_img);
        waitForToast("提交成功");
        // The score must rise by exactly 7, counted once, despite the failed first attempt.
        assertEquals(before + 7, scores());
    }

    @Test
    public void aDrawOfNothingCanBeClosedAndShakenAgainUntilPaused() {
        // A 0% prize makes every draw the no-prize case.
        ShakeActivity s = open("1", "00:00-23:59", "[[\"0%\",\"7\"]]");
        start();
        View layout = s.findViewById(R.id.shake_result_layout);
        // Two rounds check that closing hides the result again and that shaking still works after
        // a close.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.INVISIBLE, layout.getVisibility());
            shake();
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertEquals("哎哟,再试一次吧", ((TextView) s.findViewById(R.id.shake_result_txt_name)).getText().toString());
            close(s);
        }
        // Pausing must unregister the sensor listener, and resuming must register it again.
        ctl.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        ctl.resume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void settingsThatDoNotComeAreToldAndTheWaitEnds() throws Exception {
        // Only the app's settings request is cut off. open() still posts the admin settings to
        // admin/shak_set.php first.
        try (AutoCloseable off = offline("app/shak_set")) {
            open("1", "00:00-23:59", "[]");
            waitForToast("请检查网路");
        }
        // After the failure, the waiting dialog is still the latest one and has been dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedGameTellsSoAndItsControlsCloseTheScreen() {
        // is_open "0" closes the game.
        ShakeActivity s = open("0", "00:00-23:59", "[]");
        // the waiting dialog is an AlertDialog too: wait for the one the settings bring
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提醒", shadowOf(alert).getTitle().toString());
        // The negative button of the 系统提醒 alert must finish the screen.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(s::isFinishing);
        // The hours are chosen in the other half of the day, so the current time lies outside
        // them. For example, at 09:00 the window is 13:00-14:00, and at 15:00 it is 01:00-02:00.
        String away = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "13:00-14:00" : "01:00-02:00";
        // Each pass reopens the screen with the game open but out of hours, which brings up
        // ShakeDialog. Both of its controls must finish the screen.
        for (int id : new int[] {R.id.shake_result_img1, R.id.shake_shut_dd}) {
            s = open("1", away, "[[\"100%\",\"7\"]]");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShakeDialog);
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void theDrawFollowsThePercentagesAndTheHoursAreChecked() {
        // The activity is only built, not set up, because randomNumber and checkTime are called
        // directly.
        ShakeActivity s = Robolectric.buildActivity(ShakeActivity.class).get();
        List<String[]> prize = Arrays.asList(new String[] {"30%", "10"}, new String[] {"20%", "20"}, new String[] {"10%", "50"});
        Map<Integer, Integer> n = new HashMap<>();
        for (int i = 0; i < 10000; i++) n.merge(s.randomNumber(prize), 1, Integer::sum);
        assertEquals(new HashSet<>(Arrays.asList(0, 10, 20, 50)), n.keySet());
        // 30%, 20% and 10% of 10000 draws give 3000, 2000 and 1000. The remaining 40% draws
        // nothing (0), about 4000. Each count may be off by up to 300.
        int[][] expected = {{0, 4000}, {10, 3000}, {20, 2000}, {50, 1000}};
        for (int[] e : expected) assertEquals(e[1], n.get(e[0]), 300);
        awayFromMidnight();
        // The hour is read after awayFromMidnight, so the covering window strictly holds the
        // current time: 00:00-12:30 before noon, 11:30-23:59 after.
        boolean am = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        String[] out = am ? new String[] {"13:00-14:00", "15:00-16:00"} : new String[] {"01:00-02:00", "03:00-04:00"};
        // One window that holds the current time is enough for null, even alongside one that does
        // not.
        assertNull(s.checkTime(new String[] {out[0], am ? "00:00-12:30" : "11:30-23:59"}));
        // When no window holds the current time, the windows come back with a newline before each
        // one and after the last, and the dash is spaced, e.g. 13:00 - 14:00.
        assertEquals(("\n" + out[0] + "\n" + out[1] + "\n").replace("-", " - "), s.checkTime(out));
    }
}
