/*
 * Robolectric tests of the news tab and the screens it opens. Each column is a child fragment of
 * Fragment01's pager and is reached through column(). The tests cover paging and refresh with ad
 * rows at fixed positions, the slideshow and its dots, the no-network background, the article page
 * with its comments and sharing, and comment submission by a guest and by a logged-in member.
 * Helpers from AppTest do the clicking, dragging and waiting, and comment() builds and submits a
 * form directly.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.CommentAdapter;
import com.alibaba.fastjson.JSON;
import entity.CommentInfoList;
import fragment.Fragment01;
import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

    /**
     * Fragment01 sits under the tag "tab0". FragmentPagerAdapter tags each page
     * "android:switcher:<pager id>:<index>", so this finds column i, and it throws a
     * NullPointerException if that page has not been created.
     */
    static ViewGroup column(MainActivity main, int i) {
        Fragment01 f = (Fragment01) main.getSupportFragmentManager().findFragmentByTag("tab0");
        return (ViewGroup) f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_columns + ":" + i).getView();
    }


    /**
     * Waits for exactly rows children. On a first page, 12 means 10 news rows plus the two ads.
     */
    static ListView firstPage(ViewGroup col, int rows) {
        final ListView list = col.findViewById(R.id.sv_news);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    static void pull(ViewGroup col, boolean up) {
        // For up, scrolling to a huge y clamps to the bottom, and a drag of -300 then pulls up for
        // the next page. For down, it scrolls to the top and drags +300 to refresh.
        col.findViewById(R.id.scrollView).scrollTo(0, up ? 100000 : 0);
        drag(col, up ? -300 : 300);
    }

    /**
     * Row 0 is the first news item, while rows 3 and 7 are the ads, which must stay in place after
     * every reload.
     */
    static void assertAds(ListView list) {
        assertEquals("东至县召开全县经济工作会议", text(list.getChildAt(0), R.id.tv_news_title));
        assertEquals("东至广电欢迎您", text(list.getChildAt(3), R.id.tv_news_title));
        assertEquals("东至特产网上商城", text(list.getChildAt(7), R.id.tv_news_title));
    }

    @Test
    public void columnPagesUpReloadsDownAndKeepsAdsAtRows3And7() {
        MainActivity main = startApp();
        ViewGroup col = column(main, 0);
        ListView list = firstPage(col, 12);
        assertAds(list);
        // Column 1 loads its own first page, independently of column 0.
        assertEquals("全国夏粮收购进展顺利", text(firstPage(column(main, 1), 12).getChildAt(0), R.id.tv_news_title));
        pull(col, true);
        // Paging adds 10 rows (12 to 22) and then the last 3 (22 to 25). A fourth pull finds
        // nothing new, and the footer reads 加载成功.
        waitFor(() -> list.getChildCount() == 22);
        pull(col, true);
        waitFor(() -> list.getChildCount() == 25);
        assertEquals("木塔乡特色民宿走红", text(list.getChildAt(24), R.id.tv_news_title));
        pull(col, true);
        assertEquals("加载成功", ((TextView) col.getChildAt(1)).getText().toString());
        // The list captured here keeps the values recorded after this point. After the refresh,
        // its last entry must be 12, the first page's row count.
        List<Integer> told = told(list);
        pull(col, false);
        waitFor(() -> list.getChildCount() == 12);
        assertEquals(12, (int) told.get(told.size() - 1));
        assertAds(list);
        pull(col, true);
        waitFor(() -> list.getChildCount() == 22);

        ViewGroup titles = main.findViewById(R.id.ll_columns);
        // The title bar's fourth child selects column 3. That column has 12 rows, and one pull up
        // adds just 1, making 13.
        titles.getChildAt(3).performClick();
        ViewGroup world = column(main, 3);
        firstPage(world, 12);
        pull(world, true);
        firstPage(world, 13);
        // Switching to column 0 and back to column 3 must keep all 13 rows and their order, not
        // reload the first page.
        titles.getChildAt(0).performClick();
        titles.getChildAt(3).performClick();
        ListView again = firstPage(column(main, 3), 13);
        assertEquals("国际粮食价格保持稳定", text(again.getChildAt(0), R.id.tv_news_title));
    }

    /**
     * Checks that the pager shows page, that there are exactly three dots with only the current
     * one white, and that the caption matches title.
     */
    static void assertSlide(ViewGroup col, int page, String title) {
        ViewGroup dots = col.findViewById(R.id.ll_dian);
        assertEquals(page, ((ViewPager) col.findViewById(R.id.vp_news)).getCurrentItem());
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page ? R.drawable.shape_white_dot : R.drawable.shape_dark_dot,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(title, text(col, R.id.tv_newsname));
    }

    @Test
    public void slidesAdvanceWithDotsAndSlidesAndAdRowsOpenTheirTarget() {
        MainActivity main = startApp();
        ViewGroup col = column(main, 0);
        ListView list = firstPage(col, 12);
        ViewPager pager = col.findViewById(R.id.vp_news);
        assertSlide(col, 0, "东至县召开全县经济工作会议");
        // Clicking slide 0 starts an article with newsId "1".
        pager.getChildAt(0).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("newsId"));
        // Three seconds of looper time moves the slideshow on by exactly one page, so slide 1 and
        // its dot become current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertSlide(col, 1, "尧渡镇开展防汛应急演练");
        // The ad in row 3 opens an article, newsId 24, while the ad in row 7 opens a web page at
        // its link.
        list.getChildAt(3).performClick();
        assertEquals("24", next(main, NewsDetialActivity.class).getIntent().getStringExtra("newsId"));
        list.getChildAt(7).performClick();
        WebActivity web = next(main, WebActivity.class);
        assertEquals("http://www.tvstation.example/ad/2.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void noNetworkShowsItsBackgroundUntilAListArrives() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection. The first page still arrives, but the
        // scroll view keeps the wuwangluo background until a pull down brings a list and clears
        // it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ViewGroup col = column(startApp(), 0);
        View sv = col.findViewById(R.id.scrollView);
        firstPage(col, 12);
        assertEquals(R.drawable.wuwangluo, shadowOf(sv.getBackground()).getCreatedFromResId());
        pull(col, false);
        waitFor(() -> sv.getBackground() == null);
    }

    @Test
    public void articleShowsCommentsSharesAndTakesAGuestComment() {
        MainActivity main = startApp();
        firstPage(column(main, 0), 12).getChildAt(0).performClick();
        // Rebuilding the started intent into a controller gives a real activity, which can be
        // paused and resumed later to reload its comments.
        ActivityController<NewsDetialActivity> c = Robolectric.buildActivity(NewsDetialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NewsDetialActivity d = c.get();
        waitForText(d.findViewById(R.id.tv_detail_title), "东至县召开全县经济工作会议");
        assertEquals("东至要闻", text(d.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_detail_body).contains("东至县广播电视台记者报道"));
        RecyclerView rv = d.findViewById(R.id.rv_comment);
        waitFor(() -> rv.getChildCount() >= 2);
        int before = rv.getChildCount();
        // Comments are listed newest first, as the new one at index 0 below shows, so the last
        // child is the oldest.
        View oldest = rv.getChildAt(before - 1);
        assertEquals("家乡发展越来越好！", text(oldest, R.id.tv_tourist_com));
        // dtime is formatted from epoch milliseconds in the local time zone, so the expected text
        // is built with the same pattern instead of fixed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1719446400000L)), text(oldest, R.id.tv_tourist_time));
        assertEquals(R.mipmap.img_defult_head, shadowOf(((ImageView) oldest.findViewById(R.id.iv_tourist_photo)).getDrawable()).getCreatedFromResId());
        // Binding the full bean and then the empty {} bean onto the same holder must blank all
        // three texts. A field left over from the first bind would make the concatenation
        // non-empty.
        CommentAdapter a = new CommentAdapter(d, JSON.parseArray("[{username:'a',msg:'b',dtime:'1'},{}]", CommentInfoList.ListBean.class));
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, 0);
        a.onBindViewHolder(h, 0);
        a.onBindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.tv_tourist_name) + text(h.itemView, R.id.tv_tourist_com) + text(h.itemView, R.id.tv_tourist_time));

        click(d, R.id.tv_share_d);
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.request_xiangqing + "id=1"));

        click(d, R.id.tv_comment_d);
        Intent in = shadowOf(d).getNextStartedActivity();
        // The comment button passes the article title and its typeid, 156, on to the form.
        assertEquals("东至县召开全县经济工作会议|156", in.getStringExtra("arctitle") + "|" + in.getStringExtra("typeid"));
        CommentActivity form = Robolectric.buildActivity(CommentActivity.class, in).setup().get();
        // An empty submit only shows a toast and leaves the form open.
        click(form, R.id.tv_com_c);
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // nanoTime makes each run's message unique, so the check below finds this run's comment
        // and not one stored earlier.
        String msg = "好新闻" + System.nanoTime();
        type(form, R.id.ed_com_c, msg);
        click(form, R.id.tv_com_c);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交评论中...", shadowOf(wait).getMessage().toString());
        // The progress dialog cannot be dismissed by touching outside it while the comment is
        // sent.
        assertFalse(shadowOf(wait).isCancelableOnTouchOutside());
        waitFor(() -> form.isFinishing());
        // A pause and resume makes the article reload its comments. The count grows by one, and
        // the newest row is prefixed 游客 for a guest.
        c.pause().resume();
        waitFor(() -> rv.getChildCount() == before + 1);
        assertEquals("游客" + msg, text(rv.getChildAt(0), R.id.tv_tourist_name) + text(rv.getChildAt(0), R.id.tv_tourist_com));
    }

    @Test
    public void memberCommentClosesTheFormAndAnUnknownArticleKeepsItOpen() {
        Map<String, Object> login = new HashMap<>();
        login.put("userid", "13800000000");
        login.put("pwd", "123456");
        final String[] answer = new String[1];
        // Logs in through ApiClient directly. onFailure ignores the message, so a failed login
        // leaves answer[0] null and the wait below never succeeds.
        ApiClient.requestNetHandle(RuntimeEnvironment.getApplication(), AppConfig.request_login, "", login, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        waitFor(() -> answer[0] != null);
        // An unknown article id gets a 文章不存在 toast and leaves the form open. A known id closes it,
        // and the article then lists the comment under the member name 东至网友.
        CommentActivity bad = comment("99999", "找不到");
        waitForToast("文章不存在");
        assertFalse(bad.isFinishing());
        String msg = "会员评论" + System.nanoTime();
        CommentActivity form = comment("2", msg);
        waitFor(() -> form.isFinishing());
        NewsDetialActivity d = Robolectric.buildActivity(NewsDetialActivity.class,
                new Intent().putExtra("newsId", "2")).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_comment);
        waitFor(() -> rv.getChildCount() > 0 && text(rv.getChildAt(0), R.id.tv_tourist_com).equals(msg));
        assertEquals("东至网友", text(rv.getChildAt(0), R.id.tv_tourist_name));
    }

    static CommentActivity comment(String id, String msg) {
        // Fixed arctitle and typeid values are passed with the given id. The method types msg and
        // submits, then returns without waiting for the reply.
        CommentActivity form = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("id", id).putExtra("arctitle", "t").putExtra("typeid", "156")).setup().get();
        type(form, R.id.ed_com_c, msg);
        click(form, R.id.tv_com_c);
        return form;
    }
}
