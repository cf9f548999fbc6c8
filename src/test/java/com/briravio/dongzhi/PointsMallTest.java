/*
 * Robolectric tests of the points mall, from the gift grid through redemption to the user's list
 * of redeemed gifts. Expected values are read straight from the server through AccountTest.post,
 * so UI text is compared with live gift and account data rather than fixed numbers. The chain
 * detail to form logs a user in, opens the mall, clicks a grid position and then the redeem
 * button. fill types the four form fields and submits, after clearing old toasts.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import http.AppConfig;

public class PointsMallTest extends AppTest {

    static JSONObject gift(int cid) throws Exception {
        // A fresh one-element array means no logged-in session is used to read the gift.
        return new JSONObject(AccountTest.post(new String[1], "app/view_gift.php", "id=" + cid));
    }

    static int scores(String[] session) throws Exception {
        // Reads the scores field of the user's info through the given session, to check that
        // points changed or did not.
        return new JSONObject(AccountTest.post(session, "app/userinfo.php", "")).getInt("scores");
    }


    /** True when the view loads the url, or has loaded it into the memory cache already. */
    static boolean shows(View v, int id, String url) {
        // While a load is pending, the loader's key for the view is the URL followed by '_' and a
        // size, so a prefix match suffices. When no load is pending, the image counts as shown if
        // the memory cache holds a key for that URL.
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) v.findViewById(id));
        return loading != null ? loading.startsWith(url + "_")
                : !MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    /** 积分商城 as the user, on to the detail of the gift at the position. */
    static GiftViewActivity detail(String user, int position) {
        JifenActivity j = AccountTest.asUser(startApp(), R.id.rl_jifen, JifenActivity.class, user);
        GridView grid = j.findViewById(R.id.pull_gridvaiew);
        // Waits until the grid has an item at position, then clicks it, passing position as the id
        // as well.
        waitFor(() -> grid.getCount() > position);
        grid.performItemClick(null, position, position);
        return next(j, GiftViewActivity.class);
    }

    static BuyGiftyActivity form(String user, int position) {
        GiftViewActivity g = detail(user, position);
        click(g, R.id.gift_tv_dh);
        return next(g, BuyGiftyActivity.class);
    }

    static void fill(BuyGiftyActivity b, String... fields) {
        // Fields are typed in the order name, phone, address, quantity. Elements after the fourth
        // are ignored, so a row of bad input can carry its expected toast at index 4.
        int[] ids = {R.id.buy_et_name, R.id.buy_et_phone, R.id.buy_et_address, R.id.buy_et_num};
        for (int i = 0; i < 4; i++) {
            type(b, ids[i], fields[i]);
        }
        // Clearing toasts first makes the latest toast come from this submit alone.
        ShadowToast.reset();
        click(b, R.id.buy_tv_dh);
    }

    @Test
    public void mallShowsThePointsAndPagesTheGifts() throws Exception {
        String user = AccountTest.newUser(70, new String[1]);
        JifenActivity j = AccountTest.asUser(startApp(), R.id.rl_jifen, JifenActivity.class, user);
        GridView grid = j.findViewById(R.id.pull_gridvaiew);
        View layout = j.findViewById(R.id.pull_layout);
        waitForText(j.findViewById(R.id.jifen_dangqian), "积分：70");
        waitFor(() -> grid.getCount() == 10);
        View cell = grid.getAdapter().getView(0, null, grid);
        // Grid position 0 shows the gift with cid 1, and position 1 shows cid 2, as the detail
        // test checks.
        JSONObject first = gift(1);
        assertEquals(first.getString("giftname"), text(cell, R.id.shop_name));
        assertEquals("积分:" + first.getInt("price"), text(cell, R.id.shop_price));
        assertEquals("库存:" + first.getInt("stock"), text(cell, R.id.shop_stock));
        assertTrue(shows(cell, R.id.shop_gif, AppConfig.photomainUrl + first.getString("litpic")));
        // A pull up takes the grid from 10 to 12. Another pull up only shows 已全部加载, and a pull
        // down reloads the first 10.
        pull(layout, grid, -400);
        waitFor(() -> grid.getCount() == 12);
        pull(layout, grid, -400);
        waitForToast("已全部加载");
        pull(layout, grid, 400);
        waitFor(() -> grid.getCount() == 10);
    }

    @Test
    public void giftDetailShowsTheGiftAndOpensTheFormWithItsCid() throws Exception {
        GiftViewActivity g = detail(AccountTest.newUser(0, new String[1]), 1);
        JSONObject want = gift(2);
        waitForText(g.findViewById(R.id.gift_tv_name), "商品名称：" + want.getString("giftname"));
        assertEquals(want.getString("note"), text(g.getWindow().getDecorView(), R.id.gift_tv_note));
        assertEquals("兑换积分:" + want.getInt("price"), text(g.getWindow().getDecorView(), R.id.gift_tv_price));
        assertEquals("商品库存:" + want.getInt("stock"), text(g.getWindow().getDecorView(), R.id.gift_tv_stock));
        assertTrue(shows(g.getWindow().getDecorView(), R.id.gift_iv_lictip, AppConfig.photomainUrl + want.getString("litpic")));
        click(g, R.id.gift_tv_dh);
        assertEquals(2, next(g, BuyGiftyActivity.class).getIntent().getIntExtra("cid", 0));
    }

    @Test
    public void redeemingTakesPointsAndStock() throws Exception {
        String[] session = {null};
        String user = AccountTest.newUser(100, session);
        // Stock is read before redeeming. Two items must then cost 2 × price in points and lower
        // the stock by exactly 2.
        int stock = gift(2).getInt("stock");
        BuyGiftyActivity b = form(user, 1);
        fill(b, "王五", "13900000000", "东至县尧渡镇", "2");
        waitForToast("兑换成功");
        assertTrue(b.isFinishing());
        assertEquals(100 - 2 * gift(2).getInt("price"), scores(session));
        assertEquals(stock - 2, gift(2).getInt("stock"));
    }

    @Test
    public void formRefusesBadFieldsOneAtATimeAndTooLittleStockOrPoints() throws Exception {
        String[] session = {null};
        BuyGiftyActivity b = form(AccountTest.newUser(100, session), 9);
        // Each row fixes the field that failed in the row before. The expected toasts show the
        // form checks name, phone, address and then quantity, reporting only the first field that
        // fails. An empty or non-numeric quantity gets the same message.
        String[][] bad = {{"", "139", "", "x", "请输入收货姓名"}, {"王五", "139", "", "x", "请正确输入收货电话"},
                {"王五", "13900000000", "", "x", "收货地址不能为空"}, {"王五", "13900000000", "东至县", "", "请正确输入你要兑换的数量"},
                {"王五", "13900000000", "东至县", "两个", "请正确输入你要兑换的数量"}};
        for (String[] f : bad) {
            fill(b, f);
            assertEquals(f[4], ShadowToast.getTextOfLatestToast());
        }
        // 999 exceeds the stock. One unit of the gift at position 9 costs more than the user's 100
        // points, and the refusal leaves the score unchanged.
        fill(b, "王五", "13900000000", "东至县", "999");
        waitForToast("库存不足");
        fill(b, "王五", "13900000000", "东至县", "1");
        waitForToast("积分不足");
        assertFalse(b.isFinishing());
        assertEquals(100, scores(session));
    }

    @Test
    public void redeemedGiftsPageAndOpenTheirDetail() throws Exception {
        String[] session = {null};
        String user = AccountTest.newUser(120, session);
        // Posts eleven redemptions of cid 1: ten of one unit, then one of two. The grid lists the
        // two-unit order first, so the newest is shown first.
        for (int i = 0; i < 11; i++) {
            AccountTest.post(session, "app/buy_gift.php?dopost=save",
                    "cid=1&name=Wang&mobile=13900000000&addr=Dongzhi&num=" + (i < 10 ? 1 : 2));
        }
        MainActivity main = startApp();
        AccountTest.asUser(main, R.id.rl_userinfo, UserInfoActivity.class, user);
        click(main, R.id.rl_exchang);
        ExchangActivity e = next(main, ExchangActivity.class);
        GridView grid = e.findViewById(R.id.exchang_pull_gridview);
        waitFor(() -> grid.getCount() == 10);
        assertEquals("数量:2", text(grid.getAdapter().getView(0, null, grid), R.id.mygift_num));
        // With the list source offline, a pull up shows a network toast. After that, paging adds
        // the eleventh order, and a further pull reports that everything is loaded.
        try (AutoCloseable off = offline("my_gift")) {
            pull(e.findViewById(R.id.exchang_pull_layout), grid, -400);
            waitForToast("请检查网路");
        }
        pull(e.findViewById(R.id.exchang_pull_layout), grid, -400);
        waitFor(() -> grid.getCount() == 11);
        pull(e.findViewById(R.id.exchang_pull_layout), grid, -400);
        waitForToast("已全部加载");
        // Item 0 is the two-unit order, so its detail shows 兑换数量:2 along with the name and address
        // posted above.
        grid.performItemClick(null, 0, 0);
        MyGiftActivity m = next(e, MyGiftActivity.class);
        waitForText(m.findViewById(R.id.mygift_tv_num), "兑换数量:2");
        View v = m.getWindow().getDecorView();
        assertEquals("商品名称：" + gift(1).getString("giftname"), text(v, R.id.mygift_tv_name));
        assertEquals("兑换积分:10", text(v, R.id.mygift_tv_price));
        assertEquals("收货人:Wang  13900000000", text(v, R.id.mygift_tv_person));
        assertEquals("收货地址:Dongzhi", text(v, R.id.mygift_tv_addr));
    }
}
