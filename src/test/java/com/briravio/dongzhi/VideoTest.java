/*
 * Tests the video features reached from 我的: picking a local video and uploading it, the checks on
 * name and file size, and the list of one's own videos with its review states, paging, playing and
 * deleting. Each test runs as a newly registered user, so the server's list starts empty, and each
 * gets a 1000-byte clip and an 8x8 PNG thumbnail on disk. Media stands in for the device's media
 * store once pickFirstVideo registers it, and it hands out the paths in the static clip and thumb
 * fields.
 */
package com.briravio.dongzhi;

import static com.briravio.dongzhi.ShakeTest.call;
import static com.briravio.dongzhi.ShakeTest.mine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import dialog.DeleteVideoDialog;
import dialog.PlayVideoDialog;
import dialog.ProgressDialog;
import dialog.SelectVideoDialog;
import http.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class VideoTest extends AppTest {
    /**
     * These are static because Media is created by Robolectric and reads them from there.
     * freshUser replaces both before each test.
     */
    static File clip, thumb;

    /** The device's media store: two videos, the first with a thumbnail. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            // A thumbnail lookup gets a row only when the first selection argument is "1", so
            // video 1 has a picture and video 2 has none. Null selection arguments would throw
            // here.
            if (uri.getPath().contains("thumbnails")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_data", "video_id"});
                if ("1".equals(args[0])) c.addRow(new Object[] {thumb.getPath(), 1});
                return c;
            }
            // The sizes and durations exercise formatting: 3145728 bytes is 3 × 1048576 and shows
            // as 3.00M, 65000 ms shows as 01:05, and 3600000 ms shows as 60:00, so minutes are not
            // folded into hours.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "title", "_data", "_size", "duration"});
            c.addRow(new Object[] {1, "升金湖", clip.getPath(), 3145728L, 65000});
            c.addRow(new Object[] {2, "老街", "/sdcard/b.mp4", 524288L, 3600000});
            return c;
        }
        /**
         * Only queries are served; the other operations change nothing.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A fresh user, registered with a real SMS code and logged in. */
    @Before
    public void freshUser() throws Exception {
        // Makes an 11-digit number: 139 followed by a value from 10000000 to 99999999.
        String m = "139" + (10000000 + new Random().nextInt(90000000));
        // The first request asks for a code for the number, and the second sends the code that
        // smsCode reads back.
        call(AppConfig.request_pwdcode, "mobile", m);
        call(AppConfig.request_pwdcode, "mobile", m, "code", smsCode(m));
        call(AppConfig.request_register, "userid", m, "pwd", "123456", "pwdc", "123456", "uname", "t");
        // Setup only counts as done when login replies with status 6.
        assertTrue(call(AppConfig.request_login, "userid", m, "pwd", "123456").contains("\"status\":6"));
        clip = new File("clip.mp4");
        // Writes 1000 zero bytes, which is above only the 999 limit that one test sets.
        Files.write(clip.toPath(), new byte[1000]);
        thumb = new File("thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // The 8x8 PNG lets the thumbnail decode to a real bitmap instead of the fallback
            // picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static JSONArray serverList() {
        return JSON.parseObject(call(AppConfig.video_list, "page", "1")).getJSONArray("list");
    }

    /** 我的 → 上传视频 → the first local video → 确定 → the upload screen. */
    private static Video_upload pickFirstVideo() {
        // Marks external storage as mounted and puts Media under the authority media, the one
        // MediaStore URIs use, before Local_video opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        Local_video local = next(mine(R.id.rl_upload), Local_video.class);
        ListView list = local.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0), row2 = list.getChildAt(1);
        assertEquals("升金湖", text(row, R.id.local_title));
        assertEquals("3.00M", text(row, R.id.local_size));
        assertEquals("01:05", text(row, R.id.local_time));
        assertEquals("60:00", text(row2, R.id.local_time));
        // Row 1 shows the decoded thumbnail, while row 2, which has none, falls back to img_spfm.
        assertNotEquals(R.drawable.img_spfm, picture(row));
        assertEquals(R.drawable.img_spfm, picture(row2));
        list.performItemClick(row, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectVideoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Video_upload upload = next(local, Video_upload.class);
        // The upload screen receives the chosen file's path as the url extra.
        assertEquals(clip.getPath(), upload.getIntent().getStringExtra("url"));
        return upload;
    }

    private static int picture(View row) {
        // getCreatedFromResId gives the resource a drawable was loaded from. A drawable made from
        // the thumbnail's bitmap does not carry img_spfm's id.
        return shadowOf(((ImageView) row.findViewById(R.id.local_iv)).getDrawable()).getCreatedFromResId();
    }


    @Test
    public void aLocalVideoIsUploadedAndWaitsForReview() {
        Video_upload upload = pickFirstVideo();
        type(upload, R.id.ed_video, "我的视频");
        type(upload, R.id.et_shipin, "说明");
        click(upload, R.id.submit_video);
        // The app's own ProgressDialog must be showing while the upload runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitForToast("上传成功!");
        // Both the upload screen and the list screen held in Local_video.Local_video_2 must close
        // after success.
        assertTrue(upload.isFinishing() && Local_video.Local_video_2.isFinishing());
        assertEquals("我的视频", serverList().getJSONObject(0).getString("title"));
        // The newest upload comes first and is marked -1, the waiting-for-review state.
        assertEquals(-1, serverList().getJSONObject(0).getIntValue("arcrank"));
    }

    @Test
    public void anEmptyNameIsRefusedAndAnEmptyOrTooLargeFileIsNotKept() throws Exception {
        Video_upload upload = pickFirstVideo();
        // With no name, the upload is refused and the screen stays open.
        click(upload, R.id.submit_video);
        waitForToast("请输入视频名称");
        assertFalse(upload.isFinishing());
        type(upload, R.id.ed_video, "大视频");
        // An empty file fails the upload. The progress dialog closes and the screen stays for
        // another try.
        Files.write(clip.toPath(), new byte[0]);
        click(upload, R.id.submit_video);
        waitForToast("上传失败!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || upload.isFinishing());
        Files.write(clip.toPath(), new byte[1000]);
        // The property sets the limit below the 1000-byte clip. It is cleared in finally so that
        // it cannot carry into later tests.
        System.setProperty("dongzhi.uploadLimit", "999");
        try {
            click(upload, R.id.submit_video);
            waitForToast("视频超过系统限制!");
        } finally {
            System.clearProperty("dongzhi.uploadLimit");
        }
        // Over the limit, both screens close and nothing reaches the server.
        assertTrue(upload.isFinishing() && Local_video.Local_video_2.isFinishing());
        assertTrue(serverList().isEmpty());
    }

    @Test
    public void myVideosShowTheirReviewStatesByPagesAndPlayAndDelete() throws Exception {
        // Twelve videos go up straight through the API, v1 first, so the server lists v12 first.
        for (int i = 1; i <= 12; i++) call(AppConfig.request_shipin, "title", "v" + i, "path", clip);
        JSONArray ids = serverList();
        // Sets arcrank 0 on v12 and 1 on v11. v10 keeps the -1 it got on upload.
        call(AppConfig.mainUrl + "admin/review.php", "id", ids.getJSONObject(0).getString("id"), "arcrank", "0");
        call(AppConfig.mainUrl + "admin/review.php", "id", ids.getJSONObject(1).getString("id"), "arcrank", "1");
        VideoUpload_list screen = next(mine(R.id.rl_myvideo), VideoUpload_list.class);
        ListView list = screen.findViewById(R.id.video_list);
        // The first page holds 10 items.
        waitFor(() -> list.getChildCount() == 10);
        String[] states = {"通过审核", "未通过审核", "等待审核"};
        int[] colours = {Color.rgb(0, 255, 0), Color.rgb(254, 0, 0), Color.rgb(67, 67, 67)};
        // Rows 0 to 2 (v12, v11, v10) show approved in green, rejected in red and waiting in grey,
        // in that order.
        for (int i = 0; i < 3; i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.ischecked);
            assertEquals("v" + (12 - i), text(list.getChildAt(i), R.id.tt_name));
            assertEquals(states[i], state.getText().toString());
            assertEquals(colours[i], state.getCurrentTextColor());
        }
        ViewGroup pull = screen.findViewById(R.id.video_layout);
        // The inner ScrollView is moved to its end so that dragging up pulls for the next page.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof ScrollView) pull.getChildAt(i).scrollTo(0, 100000);
        }
        // With the list request cut off, the pull shows 加载失败 in the pull layout's second child.
        // The next drag then loads page 2 and brings the list to 12.
        try (AutoCloseable off = offline("list_shipin")) {
            drag(pull, -400);
            waitForText(pull.getChildAt(1), "加载失败");
        }
        drag(pull, -400);
        waitFor(() -> list.getChildCount() == 12);
        // The last row is the oldest upload.
        assertEquals("v1", text(list.getChildAt(11), R.id.tt_name));

        // Row 0 (v12), item 0 plays it: the player gets the server path appended to mainUrl, along
        // with the title.
        sheet(list, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayVideoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(AppConfig.mainUrl + ids.getJSONObject(0).getString("paivido"), play.getStringExtra("url"));
        assertEquals("v12", play.getStringExtra("title"));

        // Row 1 (v11), item 1 deletes it. Afterwards row 1 is v10, and of the 11 videos left the
        // server puts 10 on page 1 and 1 on page 2.
        sheet(list, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteVideoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitForToast("删除成功!");
        waitFor(() -> list.getChildCount() == 11);
        assertEquals("v10", text(list.getChildAt(1), R.id.tt_name));
        assertFalse(call(AppConfig.video_list, "page", "1").contains("\"v11\""));
        assertEquals(1, JSON.parseObject(call(AppConfig.video_list, "page", "2")).getJSONArray("list").size());
    }

    /** Taps the row, then the sheet's item (0 播放, 1 删除). */
    private static void sheet(ListView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.tt_video).performClick();
        // The sheet's items are looked up as a ListView inside the dialog's window.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // No row view is passed; position and id both carry the item index.
        items.performItemClick(null, item, item);
    }

}
