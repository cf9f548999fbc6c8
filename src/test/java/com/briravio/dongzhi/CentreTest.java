/*
 * Robolectric tests of the centre tab, which drive the real app through inherited helpers such as
 * startApp, click, waitFor and pull. They cover the grouped menu grid, the per-entry list screen
 * with paging and refresh, and video playback from a list opened without a flag. The small static
 * helpers settle the looper, detect network-loaded pictures, read shared text and find a VideoView
 * shadow, and PaikeLiveTest imports them statically. centreGrid has to run before clickEntry,
 * because it opens the tab and waits for the adapter to fill.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import entity.CenterEntity;
import http.AppConfig;

public class CentreTest extends AppTest {

    /** Lets the pull layout's animations and delayed tasks run, as time passes for the user. */
    static void settle() {
        // idleFor moves the main looper's clock forward two seconds and runs every task due in
        // that span. Tests call this between pulls so the footer can finish its delayed reset
        // before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }


    /** A picture that came from the network, not a resource. */
    static boolean loaded(ImageView iv) {
        // getCreatedFromResId is -1 when the drawable was not inflated from a resource id, so a
        // non-null drawable with -1 marks a bitmap that was set at runtime. A null drawable means
        // nothing has arrived yet.
        return iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() == -1;
    }

    /** The text handed to the share chooser that `a` started last. */
    static String shared(ContextWrapper a) {
        // getNextStartedActivity removes the intent it returns, so each call sees a newer start.
        // The assertion fails the test when the last start was not a chooser, and the line below
        // unwraps the inner intent to read its text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Returns the shadow of the first VideoView among box's direct children, or null when there is
     * none. Grandchildren are not searched, and a box that is not a ViewGroup makes the cast
     * throw.
     */
    static ShadowVideoView video(View box) {
        ViewGroup g = (ViewGroup) box;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof VideoView) {
                return shadowOf((VideoView) g.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Opens the centre tab and waits for the grid to exist. It then waits until the adapter holds
     * more than 20 cells, so callers never scan a half-filled menu.
     */
    private static GridView centreGrid(MainActivity main) {
        click(main, R.id.tab_center);
        waitFor(() -> main.findViewById(R.id.asset_grid) != null);
        GridView g = main.findViewById(R.id.asset_grid);
        waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() > 20);
        return g;
    }

    /**
     * Scans the adapter in order and skips null items. It clicks the first CenterEntity whose
     * title matches, passing a null view, which fires the grid's item listener. When no title
     * matches it fails with the missing name.
     */
    private static void clickEntry(GridView g, String title) {
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            Object item = g.getAdapter().getItem(i);
            if (item != null && title.equals(((CenterEntity) item).getTitle())) {
                g.performItemClick(null, i, g.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void centreGridGroupsMenusAndOpensEachKindOfEntry() {
        MainActivity main = startApp();
        GridView g = centreGrid(main);
        StringBuilder shown = new StringBuilder();
        ListAdapter a = g.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // The first child of each cell is either a header, whose tag is the TextView holding
            // the group name, or an entry layout that has center_title. Cells that are neither add
            // nothing to the text. Group names get a '#' so the expected string shows where each
            // group starts.
            View cell = ((ViewGroup) a.getView(i, null, g)).getChildAt(0);
            if (cell.getTag() instanceof TextView) {
                shown.append('#').append(((TextView) cell.getTag()).getText()).append(' ');
            } else if (cell.findViewById(R.id.center_title) != null) {
                shown.append(text(cell, R.id.center_title)).append(' ');
            }
        }
        // Three groups, each opened by its '#' name, with entries in adapter order and a space
        // after every item, including the last.
        assertEquals("#东至广电 东至新闻 百姓话题 东至专题 #走进东至 魅力东至 东至旅游 东至美食 东至人物 "
                + "#办事指南 天气预报 常用电话 违章信息 机场信息 铁路信息 公交线路 ", shown.toString());
        // The last cell's icon comes from a bundled mipmap, while the cell at index 3 gets its
        // picture from the network, as the wait below checks.
        View last = ((ViewGroup) a.getView(a.getCount() - 1, null, g)).getChildAt(0);
        assertEquals(R.mipmap.img_3_6, shadowOf(((ImageView) last.findViewById(R.id.center_iv)).getDrawable())
                .getCreatedFromResId());
        waitFor(() -> loaded((ImageView) g.getChildAt(3).findViewById(R.id.center_iv)));

        // 百姓话题 opens CenterInfoActivity with cid=302 and flag 2. 东至美食 gets cid=306 and flag 1, so
        // the flag differs from entry to entry.
        clickEntry(g, "百姓话题");
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(CenterInfoActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(AppConfig.mainUrl + "app/dianbo.php?cid=302", in.getStringExtra("url"));
        assertEquals("百姓话题", in.getStringExtra("title"));
        assertEquals(2, in.getIntExtra("flag", 0));
        clickEntry(g, "东至美食");
        in = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConfig.mainUrl + "app/dianbo.php?cid=306", in.getStringExtra("url"));
        assertEquals(1, in.getIntExtra("flag", 0));

        // This entry opens an external page in WebActivity instead of a list screen.
        clickEntry(g, "违章信息");
        WebActivity web = next(main, WebActivity.class);
        assertEquals("违章信息", text(web, R.id.tv_title));
        assertEquals("http://m2.weizhang8.cn/", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void centreListPagesRefreshesAndOpensNews() throws Exception {
        MainActivity main = startApp();
        clickEntry(centreGrid(main), "东至新闻");
        CenterInfoActivity c = next(main, CenterInfoActivity.class);
        GridView gv = c.findViewById(R.id.gv_dianbo);
        // The first page holds exactly 10 rows, and the wait also needs at least one row laid out
        // before the test reads children.
        waitFor(() -> gv.getCount() == 10 && gv.getChildCount() > 0);
        assertEquals("东至新闻", text(c, R.id.tv_title));
        View row = gv.getChildAt(0);
        // The row's four fields are joined with '|', so one comparison checks title, summary, date
        // and read count together.
        assertEquals("东至新闻 第12期|本期东至新闻精彩内容|2024-06-28|热度:20", text(row, R.id.tv_title_gd) + "|"
                + text(row, R.id.tv_main_gd) + "|" + text(row, R.id.tv_time_gd) + "|" + text(row, R.id.tv_read_gd));
        waitFor(() -> loaded((ImageView) gv.getChildAt(0).findViewById(R.id.iv_pic_gd)));

        // The row's body opens the article by newsId, and its share button sends the article's
        // detail link ending in id=101.
        gv.getChildAt(0).findViewById(R.id.ll_dj).performClick();
        Intent in = shadowOf(c).getNextStartedActivity();
        assertEquals(NewsDetialActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("101", in.getStringExtra("newsId"));
        assertEquals("东至新闻", in.getStringExtra("title"));
        gv.getChildAt(0).findViewById(R.id.iv_fx).performClick();
        assertTrue(shared(c).endsWith(AppConfig.request_xiangqing + "id=101"));

        View layout = c.findViewById(R.id.globleLayout_ci);
        // The pull layout's second child is the footer TextView that reports how the last load
        // went.
        View foot = ((ViewGroup) layout).getChildAt(1);
        // While this block is open, a pull up must end in the footer's failure text. Closing the
        // resource ends that state before the retry below.
        try (AutoCloseable off = offline("dianbo.php")) {
            pull(layout, gv, -400);
            waitForText(foot, "加载失败");
        }
        settle();
        // The retry appends the second page, taking the count from 10 to 12. The pull after it
        // finds nothing more, and the footer reads 加载成功 at once, without a wait.
        pull(layout, gv, -400);
        waitFor(() -> gv.getCount() == 12);
        settle();
        pull(layout, gv, -400);
        assertEquals("加载成功", ((TextView) foot).getText().toString());
        settle();
        // A positive drag pulls down, which reloads from the first page, so the count drops back
        // to 10.
        pull(layout, gv, 400);
        waitFor(() -> gv.getCount() == 10);
    }

    @Test
    public void centreListWithoutFlagPlaysVideosAndWithoutUrlStaysEmpty() {
        // Built with no extras at all, this screen has no url to load, and the last assertion
        // expects its grid to stay empty.
        CenterInfoActivity empty = Robolectric.buildActivity(CenterInfoActivity.class).setup().get();
        String url = AppConfig.mainUrl + "app/dianbo.php?cid=304";
        // Only url and title are passed, with no flag, so row clicks play a clip instead of
        // opening an article.
        CenterInfoActivity c = Robolectric.buildActivity(CenterInfoActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "魅力东至")).setup().get();
        GridView gv = c.findViewById(R.id.gv_dianbo);
        waitFor(() -> gv.getChildCount() > 0);
        // Without a flag, the share text ends with the clip's URL rather than a detail link.
        gv.getChildAt(1).findViewById(R.id.iv_fx).performClick();
        assertTrue(shared(c).endsWith(AppConfig.mainUrl + "uploads/seed/clip.mp4"));
        gv.getChildAt(1).findViewById(R.id.ll_dj).performClick();
        VideoPlayActivity play = next(c, VideoPlayActivity.class);
        ShadowVideoView v = video(play.findViewById(R.id.video_box));
        assertEquals(AppConfig.mainUrl + "uploads/seed/clip.mp4", v.getVideoURIString());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertEquals(0, ((GridView) empty.findViewById(R.id.gv_dianbo)).getCount());
    }
}
