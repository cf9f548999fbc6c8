/*
 * Robolectric tests of the paike tab and the live tab, using helpers imported from CentreTest. The
 * paike list plays one clip at a time inline, shares titles with clip links, pauses when the tab
 * is left, and pages and refreshes through a pull layout around a ScrollView. The live tab starts
 * a channel's stream and lists its programme. Which programme row counts as on air depends on the
 * wall clock, computed by onAir from the TIMES table.
 */
package com.briravio.dongzhi;

import static com.briravio.dongzhi.CentreTest.loaded;
import static com.briravio.dongzhi.CentreTest.settle;
import static com.briravio.dongzhi.CentreTest.shared;
import static com.briravio.dongzhi.CentreTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import adapter.DianBoAdapter;
import adapter.JieMuListAdapter;
import adapter.PaiKeAdapter;
import entity.ZhiBoJieMuEntity;
import http.AppConfig;

public class PaikeLiveTest extends AppTest {

    private static final String CLIP = AppConfig.mainUrl + "uploads/seed/clip.mp4";

    /**
     * Returns the row's video container, inside which video() looks for the VideoView.
     */
    private static View box(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.app_video_box);
    }

    @Test
    public void paikeListsPagesAndPlaysOneClipAtATime() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.tab_paike);
        waitFor(() -> main.findViewById(R.id.auto_list_view) != null);
        ListView list = main.findViewById(R.id.auto_list_view);
        waitFor(() -> list.getCount() == 10 && list.getChildCount() == 10);
        assertEquals("拍客：老街新貌", text(list.getChildAt(1), R.id.tv_title_p));
        waitFor(() -> loaded((ImageView) list.getChildAt(0).findViewById(R.id.iv_yulan_p)));

        // Playing row 1 while row 0 plays hides row 0's box, removes its VideoView and stops it,
        // and then starts row 1. Only one clip plays at any time.
        list.getChildAt(0).findViewById(R.id.iv_pause_p).performClick();
        ShadowVideoView first = video(box(list, 0));
        assertEquals(View.VISIBLE, box(list, 0).getVisibility());
        assertEquals(CLIP, first.getVideoURIString());
        list.getChildAt(1).findViewById(R.id.iv_pause_p).performClick();
        assertEquals(View.INVISIBLE, box(list, 0).getVisibility());
        assertNull(video(box(list, 0)));
        assertEquals(ShadowVideoView.STOP, first.getCurrentVideoState());
        ShadowVideoView second = video(box(list, 1));
        assertEquals(ShadowVideoView.START, second.getCurrentVideoState());
        // Passing row 0's view as convertView for position 1 gives a visible box, and the reverse
        // gives a hidden one. Visibility follows the playing position, not the recycled view.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.app_video_box).getVisibility());
        recycled = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.app_video_box).getVisibility());

        // The shared text is the title, a space, then the clip URL.
        list.getChildAt(2).findViewById(R.id.iv_share_p).performClick();
        assertEquals("拍客：稻田丰收 " + CLIP, shared(main));
        Application app = RuntimeEnvironment.getApplication();
        // With a null URL, both adapters' shareMsg send only the fourth argument as text.
        PaiKeAdapter.shareMsg(app, "分享", "t", "拍客", null);
        assertEquals("拍客", shared(app));
        DianBoAdapter.shareMsg(app, "分享", "t", "点播", null);
        assertEquals("点播", shared(app));

        // Leaving the tab pauses the playing clip.
        click(main, R.id.tab_news);
        waitFor(() -> second.getCurrentVideoState() == ShadowVideoView.PAUSE);
        click(main, R.id.tab_paike);
        waitFor(() -> true);

        ViewGroup layout = main.findViewById(R.id.video_layout1);
        // The list sits two levels inside a ScrollView. Scrolling by the list's height reaches the
        // bottom, so a negative drag pulls up for more.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        scroll.scrollTo(0, list.getHeight());
        try (AutoCloseable off = offline("paike.php")) {
            drag(layout, -400);
            waitForText(layout.getChildAt(1), "加载失败");
        }
        drag(layout, -400);
        // The retry adds 3 rows, taking 10 to 13. The next pull finds nothing and the footer reads
        // 加载成功.
        waitFor(() -> list.getCount() == 13);
        settle();
        scroll.scrollTo(0, list.getHeight());
        drag(layout, -400);
        assertEquals("加载成功", ((TextView) layout.getChildAt(1)).getText().toString());
        settle();

        list.getChildAt(0).findViewById(R.id.iv_pause_p).performClick();
        ShadowVideoView again = video(box(list, 0));
        List<Integer> told = told(list);
        scroll.scrollTo(0, 0);
        // A pull down pauses the playing clip at once, checked before any wait, and then reloads
        // the first 10 rows. The captured list's first entry must be 0.
        drag(layout, 400);
        assertEquals(ShadowVideoView.PAUSE, again.getCurrentVideoState());
        waitFor(() -> list.getCount() == 10);
        assertEquals(0, (int) told.get(0));

        list.getChildAt(1).findViewById(R.id.iv_pause_p).performClick();
        ShadowVideoView last = video(box(list, 1));
        // Clicking the first TextView in the playing box pauses the clip and hides the box.
        find(box(list, 1), TextView.class).performClick();
        assertEquals(ShadowVideoView.PAUSE, last.getCurrentVideoState());
        assertEquals(View.INVISIBLE, box(list, 1).getVisibility());
    }

    /**
     * Seed start times, zero-padded and sorted ascending, so String.compareTo orders them the same
     * way as the clock.
     */
    private static final String[] TIMES = {"07:00", "12:00", "18:30", "19:00", "20:00", "22:00"};

    /** The seed entry on air now: the last that has begun today, else last evening's last one. */
    private static int onAir() {
        // Keeps the last entry that has begun. For example, at 12:30 both 07:00 and 12:00 compare
        // ≤ "12:30", so k is 1. Before 07:00 none match, and k stays 5, the 22:00 entry.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int k = TIMES.length - 1;
        for (int i = 0; i < TIMES.length; i++) {
            if (TIMES[i].compareTo(now) <= 0) k = i;
        }
        return k;
    }

    /** Waits until row 0 is the entry on air, by the clock at `before` (ahead of the request) or now. */
    private static void waitForOnAir(ListView list, int before, String... titles) {
        // Row 0 must read time, title and 直播中. Either the entry on air at the before index or the
        // one on air now is accepted, because the clock can pass a start time between the request
        // and the check.
        waitFor(() -> {
            if (list.getChildCount() == 0) return false;
            View row = list.getChildAt(0);
            String seen = text(row, R.id.tv_time_j) + " " + text(row, R.id.tv_title_j) + " " + text(row, R.id.tv_zhibo_j);
            int now = onAir();
            return seen.equals(TIMES[before] + " " + titles[before] + " 直播中") || seen.equals(TIMES[now] + " " + titles[now] + " 直播中");
        });
    }

    @Test
    public void liveTabPlaysAChannelAndListsItsProgramme() {
        MainActivity main = startApp();
        int before = onAir();
        click(main, R.id.tab_live);
        waitFor(() -> main.findViewById(R.id.lv_jiemu) != null);
        ListView list = main.findViewById(R.id.lv_jiemu);
        View liveBox = main.findViewById(R.id.live_box);
        waitForOnAir(list, before, "东至早新闻", "午间播报", "东至新闻", "新闻联播", "电视剧", "晚间新闻");
        // The default channel streams zonghe.mp4 and starts it.
        assertTrue(video(liveBox).getVideoURIString().endsWith("/uploads/seed/zonghe.mp4"));
        assertEquals(ShadowVideoView.START, video(liveBox).getCurrentVideoState());

        int again = onAir();
        // Choosing the yingshi channel swaps both the programme list and the stream, marks its
        // button selected, and leaves two children in the live box.
        click(main, R.id.tv_yingshi);
        waitForOnAir(list, again, "动画剧场", "经典电影", "电视剧", "综艺节目", "黄金剧场", "午夜影院");
        ShadowVideoView v = video(liveBox);
        assertTrue(v.getVideoURIString().endsWith("/uploads/seed/yingshi.mp4"));
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertTrue(main.findViewById(R.id.tv_yingshi).isSelected());
        assertEquals(2, ((ViewGroup) liveBox).getChildCount());
        // Given two blank beans, position 0 still shows 直播中. Position 1 shows nothing even when it
        // reuses position 0's view, so the label is cleared on recycle.
        JieMuListAdapter rows = new JieMuListAdapter(main, Arrays.asList(new ZhiBoJieMuEntity.BodyBean(), new ZhiBoJieMuEntity.BodyBean()));
        View first = rows.getView(0, null, list);
        assertEquals("直播中", text(first, R.id.tv_zhibo_j));
        assertEquals("", text(rows.getView(1, first, list), R.id.tv_zhibo_j));

        click(main, R.id.tab_news);
        waitFor(() -> v.getCurrentVideoState() == ShadowVideoView.PAUSE);
    }
}
