/*
 * Robolectric tests of login, registration, password reset and profile editing against the
 * BackendServer at AppConfig.mainUrl. Helpers drive the screens as a user would: the Mine tab, a
 * row, the redirect to login, and the two-step phone-and-code flows. A second HTTP client, post,
 * registers users directly and reads back what the server stored. Verification codes come from the
 * server's log through smsCode. Avatar tests answer the picker, camera and crop intents by hand,
 * then compare the server's picture with the file the app cropped.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import http.AppConfig;
import http.AppContext;
import self.androidbase.activity.CameraActivity;

public class AccountTest extends AppTest {
    /**
     * Password of every user made by newUser, and the one asUser logs in with.
     */
    static final String PWD = "pw1234";

    /** A form post to the stand-in server as a second client; c[0] keeps its session. */
    static String post(String[] c, String php, String form) throws Exception {
        HttpURLConnection h = (HttpURLConnection) new URL(AppConfig.mainUrl + php).openConnection();
        // Sends the kept session cookie so this post acts as the logged-in user.
        if (c[0] != null) h.setRequestProperty("Cookie", c[0]);
        h.setDoOutput(true);
        // setDoOutput makes this a POST; the request completes when the headers are read on the
        // next line.
        h.getOutputStream().write(form.getBytes("UTF-8"));
        // Keeps only the name=value part of a new session cookie and drops attributes such as
        // path.
        if (h.getHeaderField("Set-Cookie") != null) c[0] = h.getHeaderField("Set-Cookie").split(";")[0];
        return new String(h.getInputStream().readAllBytes(), "UTF-8");
    }

    static String phone() {
        // 10000000 plus 0..89999999 gives eight digits from 10000000 to 99999999, so every number
        // has 11 digits, e.g. 13912345678.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** A user registered on the server with PWD and given the points; c[0] is its logged-in session. */
    static String newUser(int points, String[] c) throws Exception {
        String phone = phone();
        // The first post asks for a code; the second sends the code read from the server log
        // before reg.php is called.
        post(c, "app/mcode.php", "mobile=" + phone);
        post(c, "app/mcode.php", "mobile=" + phone + "&code=" + smsCode(phone));
        post(c, "app/reg.php", "userid=" + phone + "&pwd=" + PWD + "&pwdc=" + PWD);
        post(c, "app/login.php", "userid=" + phone + "&pwd=" + PWD);
        post(c, "app/scores.php", "score=" + points);
        return phone;
    }

    /** 我的 → the row's screen, which sends a stranger to the login screen and closes. */
    static LoginActivity loginFrom(MainActivity main, int row, Class<? extends Activity> screen) {
        click(main, R.id.tab_mine);
        waitFor(() -> true);
        click(main, row);
        Activity s = next(main, screen);
        assertTrue(s.isFinishing());
        return next(s, LoginActivity.class);
    }

    static void logIn(LoginActivity login, String user, String pwd) {
        type(login, R.id.ed_phone_l, user);
        type(login, R.id.ed_pwd_l, pwd);
        click(login, R.id.tv_login);
    }

    /** Logs in on the way to the row's screen, then opens it again. */
    static <T extends Activity> T asUser(MainActivity main, int row, Class<T> screen, String user) {
        LoginActivity login = loginFrom(main, row, screen);
        logIn(login, user, PWD);
        // Login finishes only after the server answers, so the looper runs until then before the
        // row is clicked again.
        waitFor(login::isFinishing);
        click(main, row);
        return next(main, screen);
    }

    /** Step 1 of registration or reset: the phone, the code the server logged, on to step 2. */
    static <T extends Activity> T step1(LoginActivity login, int link, Class<? extends Activity> screen,
            Class<T> step2, String phone) throws Exception {
        // link is the login screen's register or forgot-password link, and screen is the first
        // step it opens.
        click(login, link);
        Activity s1 = next(login, screen);
        type(s1, R.id.ed_phone_z, phone);
        click(s1, R.id.tv_getcode_z);
        // The code is read from the log only after the success toast, once the server has written
        // it.
        waitForToast("验证码已发送");
        type(s1, R.id.ed_code_z, smsCode(phone));
        click(s1, R.id.tv_next_z);
        // Step 2 starts only after the server checks the code, so the looper runs until an
        // activity is queued.
        waitFor(() -> shadowOf(s1).peekNextStartedActivity() != null);
        return next(s1, step2);
    }


    static Dialog dialog(Activity a, int row) {
        // The dialog the row opened, taken as the latest dialog shown.
        click(a, row);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the text into the edit dialog of the row and confirms it. */
    static Dialog edit(Activity a, int row, String text) {
        Dialog d = dialog(a, row);
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its label text.
        d.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        return d;
    }

    static void sheet(Activity a, int row, int item) {
        find(dialog(a, row).getWindow().getDecorView(), ListView.class).performItemClick(null, item, item);
    }


    /** Answers the crop the avatar started for the picture at the path; the crop becomes the server's picture. */
    static void crop(UserInfoActivity u, String path) throws Exception {
        IntentForResult crop = shadowOf(u).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("image/*", crop.intent.getType());
        assertEquals(new File(path).getAbsolutePath(), crop.intent.getData().getPath());
        // The face value before the crop; the upload counts as done once it changes.
        String old = AppContext.getInstance().getUserInfo().getFace();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Answers the crop with a 100x100 red bitmap in its data extra.
        shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", red));
        waitFor(() -> !old.equals(AppContext.getInstance().getUserInfo().getFace()));
        byte[] served = new URL(AppConfig.photomainUrl + AppContext.getInstance().getUserInfo().getFace())
                .openStream().readAllBytes();
        // The server must hold byte for byte the file the app wrote at currImagePath.
        assertArrayEquals(Files.readAllBytes(new File(u.currImagePath).toPath()), served);
    }

    @Test
    public void loginKeepsTheUserAndCloses() {
        LoginActivity login = loginFrom(startApp(), R.id.rl_userinfo, UserInfoActivity.class);
        // 13800000000 with 123456 must already be an account on the server.
        logIn(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        assertTrue(AppContext.getInstance().checkUser());
        assertEquals("13800000000", AppContext.getInstance().getUserInfo().getUserid());
        // The user id is kept in preferences, but the password is not.
        SharedPreferences sp = login.getSharedPreferences("dongzhiUserInfo", 0);
        assertEquals("13800000000", sp.getString("userid", null));
        assertNull(sp.getString("pwd", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = loginFrom(startApp(), R.id.rl_userinfo, UserInfoActivity.class);
        // Empty fields are refused with a toast before any request, so no wait is needed; a wrong
        // password needs the server's answer.
        logIn(login, "", "123456");
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "654321");
        waitForToast("密码错误");
        assertFalse(login.isFinishing() || AppContext.getInstance().checkUser());
        // A regLogin broadcast must not replace what the user typed: the password field keeps
        // 654321.
        login.sendBroadcast(new Intent("regLogin").putExtra("username", "13800000000").putExtra("password", "123456"));
        waitFor(() -> true);
        assertEquals("654321", text(login, R.id.ed_pwd_l));
    }

    @Test
    public void registrationLogsTheNewUserIn() throws Exception {
        String phone = phone();
        LoginActivity login = loginFrom(startApp(), R.id.rl_userinfo, UserInfoActivity.class);
        Activity_zhuce_2 s2 = step1(login, R.id.tv_register_l, Activity_zhuce_1.class, Activity_zhuce_2.class, phone);
        assertEquals(phone, s2.getIntent().getStringExtra("Phone_num"));
        // Twelve characters, the upper end of the allowed 6 to 12.
        type(s2, R.id.code_num_sr, "abcdef123456");
        type(s2, R.id.Code_num_check, "abcdef123456");
        click(s2, R.id.code_code_submit);
        waitFor(login::isFinishing);
        // Registration closes the login screen and both steps; Activity_zhuce_1_2 is the static
        // reference to step 1.
        assertTrue(s2.isFinishing() && Activity_zhuce_1.Activity_zhuce_1_2.isFinishing());
        assertEquals(phone, AppContext.getInstance().getUserInfo().getUserid());
    }

    @Test
    public void registrationRefusesAWrongCodeAndBadPasswords() throws Exception {
        LoginActivity login = loginFrom(startApp(), R.id.rl_userinfo, UserInfoActivity.class);
        Activity_zhuce_2 s2 = step1(login, R.id.tv_register_l, Activity_zhuce_1.class, Activity_zhuce_2.class, phone());
        // Pressing next again with the code already used must be answered as a wrong code.
        Activity s1 = Activity_zhuce_1.Activity_zhuce_1_2;
        click(s1, R.id.tv_next_z);
        waitForToast("验证码错误");
        // Each row holds a password, a confirmation and the expected toast: lengths 5 and 13 fall
        // outside 6..12, and an empty confirmation and a mismatch each get their own message.
        String[][] bad = {{"12345", "12345", "请输入6~12位密码!"}, {"1234567890123", "1234567890123", "请输入6~12位密码!"},
                {"123456", "", "请输入确认密码!"}, {"123456", "1234567", "两次密码不一致!"}};
        for (String[] b : bad) {
            type(s2, R.id.code_num_sr, b[0]);
            type(s2, R.id.Code_num_check, b[1]);
            // Reset so the toast checked is the one this submit showed.
            ShadowToast.reset();
            click(s2, R.id.code_code_submit);
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> true);
        // No bad submit or reused code may move on: step 1 starts nothing more and step 2 stays
        // open.
        assertTrue(shadowOf(s1).peekNextStartedActivity() == null && !s2.isFinishing());
    }

    @Test
    public void passwordResetReplacesThePassword() throws Exception {
        // A registered user whose password is PWD until the reset replaces it.
        String phone = newUser(0, new String[1]);
        LoginActivity login = loginFrom(startApp(), R.id.rl_userinfo, UserInfoActivity.class);
        ForPwd2Activity s2 = step1(login, R.id.tv_forpwd_l, Activity_messagecheck.class, ForPwd2Activity.class, phone);
        type(s2, R.id.ed_pwd_p2, "new456");
        type(s2, R.id.ed_cpwd, "new457");
        click(s2, R.id.bt_cpwd2);
        // The mismatch is caught without a server round trip.
        assertEquals("两次密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        type(s2, R.id.ed_cpwd, "new456");
        click(s2, R.id.bt_cpwd2);
        waitFor(s2::isFinishing);
        // A finished reset closes the login screen and step 1, then opens a new login screen.
        assertTrue(login.isFinishing() && Activity_messagecheck.messageActivity.isFinishing());
        LoginActivity again = next(s2, LoginActivity.class);
        logIn(again, phone, PWD);
        // The old password now fails and the new one logs in.
        waitForToast("密码错误");
        logIn(again, phone, "new456");
        waitFor(again::isFinishing);
        assertEquals(phone, AppContext.getInstance().getUserInfo().getUserid());
    }

    @Test
    public void profileEditsAreSavedOnTheServerAndShown() throws Exception {
        // c keeps the new user's server session so the stored profile can be read back.
        String[] c = {null};
        String phone = newUser(0, c);
        MainActivity main = startApp();
        UserInfoActivity u = asUser(main, R.id.rl_userinfo, UserInfoActivity.class, phone);
        edit(u, R.id.rl_nickname_u, "小东");
        edit(u, R.id.rl_username_u, "李四");
        sheet(u, R.id.rl_sex_u, 1);
        DatePickerDialog date = (DatePickerDialog) dialog(u, R.id.rl_brithday_u);
        assertEquals("选择日期", shadowOf(date).getTitle());
        // Months are zero-based, so 4 is May and the label reads 1995-05-06.
        date.updateDate(1995, 4, 6);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForText(u.findViewById(R.id.tv_brithday_u), "1995-05-06");
        // Item 0 of the avatar sheet picks from the gallery, and item 1 uses the camera.
        sheet(u, R.id.rl_civhead_u, 0);
        IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File("picked.jpg");
        // The picked file gets known bytes so the test can check afterwards that the crop leaves
        // it unchanged.
        Files.write(picked.toPath(), new byte[]{1, 2});
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(u, picked.getPath());
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(picked.toPath()));
        // Reads the stored profile through the second client's session, with an empty form.
        JSONObject held = new JSONObject(post(c, "app/userinfo.php", ""));
        String[] want = {"小东", "李四", "女", "1995-05-06", AppContext.getInstance().getUserInfo().getFace()};
        String[] keys = {"uname", "name", "sex", "birthday", "face"};
        // Reopening the profile must show the saved values.
        click(main, R.id.rl_userinfo);
        UserInfoActivity shown = next(main, UserInfoActivity.class);
        int[] ids = {R.id.tv_nickname_u, R.id.tv_username_u, R.id.tv_sex_u, R.id.tv_brithday_u};
        for (int i = 0; i < 5; i++) {
            assertEquals(want[i], held.getString(keys[i]));
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(want[i], text(shown, ids[i]));
        }
        ImageView face = shown.findViewById(R.id.civ_head_u);
        // The avatar loads asynchronously; it counts as shown once the view holds a 100-pixel-wide
        // bitmap whose centre pixel is red.
        waitFor(() -> {
            Bitmap b = ((BitmapDrawable) face.getDrawable()).getBitmap();
            return b.getWidth() == 100 && Color.red(b.getPixel(50, 50)) > 240 && Color.green(b.getPixel(50, 50)) < 16;
        });
    }

    @Test
    public void emptyNicknameIsRefusedAndTheCameraGivesTheAvatar() throws Exception {
        UserInfoActivity u = asUser(startApp(), R.id.rl_userinfo, UserInfoActivity.class, newUser(0, new String[1]));
        // An empty nickname is refused with a toast, and the edit dialog stays open.
        Dialog d = edit(u, R.id.rl_nickname_u, "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        sheet(u, R.id.rl_civhead_u, 1);
        IntentForResult cam = shadowOf(u).getNextStartedActivityForResult();
        // The camera screen receives the path to write to as imgPath.
        assertEquals(u.currImagePath, cam.intent.getStringExtra("imgPath"));
        // The camera permission is granted first, so CameraActivity is expected to start the
        // capture right away.
        shadowOf(u.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cam.intent).setup().get();
        IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        // The capture must write to the same file the profile screen later crops.
        assertEquals(Uri.fromFile(new File(u.currImagePath)), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A capture that writes to EXTRA_OUTPUT is answered here with no data intent.
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing() && shadowOf(camera).getResultCode() == Activity.RESULT_OK);
        shadowOf(u).receiveResult(cam.intent, Activity.RESULT_OK, null);
        crop(u, u.currImagePath);
    }
}
