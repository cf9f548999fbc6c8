/*
 * Lists the user's exchanged gifts in a pull-to-refresh grid, ten per page. onCreate finds the
 * views, binds an adapter to mylist, then loads page 1. Pull-down reloads page 1 and replaces the
 * list, and pull-up fetches the next page and appends it. All three requests parse the same
 * MygiftList reply and store the server's page count in totalpage, which onLoadMore compares with
 * page to decide whether another request is needed. Tapping a cell opens MyGiftActivity with that
 * gift's gid.
 */
package com.briravio.dongzhi;

import adapter.MygiftAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import entity.Mygift;
import entity.MygiftList;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.PullToRefreshLayout;
import refresh.PullableGridView;

import utils.DecodeUtils;
import utils.L;
import utils.Toasts;

public class ExchangActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title;
    private MygiftAdapter mygiftAdapter;
    /**
     * Backing list shared with mygiftAdapter; every load mutates this same instance and then calls
     * notifyDataSetChanged, so replacing it with a new list would detach it from the adapter.
     */
    private List<Mygift> mylist;
    private PullToRefreshLayout refreshLayoutview;
    private PullableGridView gridView;
    private RelativeLayout linearLayout;
    private ImageView iv_back;
    private MygiftList mygiftlist;
    /**
     * page is the last page appended and starts at 1 because onCreate loads page 1. For example,
     * with totalpage 3, two pull-ups request pages 2 and 3, and a third pull-up finds 3<=3 and
     * stops.
     */
    private int totalpage,page=1;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mylist directly, which matches the grid because the adapter was
            // built on this same list; the gid goes out under the key "id".
            startActivity(new Intent(ExchangActivity.this,MyGiftActivity.class).putExtra("id",mylist.get(position).getGid()));
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchang);
        // Order matters: initview must find gridView before initData sets its adapter, and
        // initData must create mylist and the adapter before any response callback appends to
        // them.
        initview();
        initData();
        requestMyGift();
    }

    private void initData() {
        mylist=new ArrayList<>();
        mygiftAdapter = new MygiftAdapter(mylist,this);
        gridView.setAdapter(mygiftAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initview() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("已兑换");
        linearLayout = (RelativeLayout) findViewById(R.id.ll_titlebar);
        gridView = (PullableGridView) findViewById(R.id.exchang_pull_gridview);
        gridView.setOnItemClickListener(onItemClickListener);
        refreshLayoutview = (PullToRefreshLayout) findViewById(R.id.exchang_pull_layout);
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always restarts from page 1 through the single-argument overload,
                // which resets page and replaces the list.
                requestMyGift(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When the last loaded page reaches the server's page count (0 while nothing has
                // loaded), no request is sent, but loadmoreFinish(0) must still end the pull-up state.
                if(totalpage<=page){
                    Toast.makeText(ExchangActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                }else{
                    // page is advanced before the request so the load-more overload asks for the
                    // new value; its failure callback steps it back.
                    page++;
                    requestMyGift(pullToRefreshLayout, page);
                }

            }
        });
    }


    /**
     * Initial load: requests page 1 and appends to mylist without clearing it, with no layout to
     * finish because no gesture is in progress; page keeps its starting value 1.
     */
    private void requestMyGift(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", 1);
        map.put("num", 10);
        ApiClient.requestNetHandle(this, AppConfig.request_mygift, "", map,
                new ResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        // A null body does nothing; a reply whose list is missing or empty leaves
                        // mylist, totalpage and the grid unchanged.
                        if (data != null) {
                            L.d("TAG", "已兑换商品：" + DecodeUtils.decodeUnicode(data));
                            String s = DecodeUtils.decodeUnicode(data);
                            mygiftlist = JSON.parseObject(s, MygiftList.class);
                            if(mygiftlist!=null&&mygiftlist.getList()!=null&&mygiftlist.getList().size()>0){
                                mylist.addAll(mygiftlist.getList());
                                // The page count arrives as a string and is parsed here; it feeds
                                // the totalpage<=page check in onLoadMore.
                                totalpage=Integer.parseInt(mygiftlist.getTotalpage());
                                mygiftAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Only a tip and a log entry; totalpage stays 0, so a later pull-up sees
                        // 0<=1 and shows the all-loaded toast until a pull-down refresh succeeds.
                        Toasts.showTips(ExchangActivity.this, 0, "请检查网路");
                        L.d("TAG", "信息错误:" + msg);
                    }
                });
    }


    /**
     * Load more: appends page i to mylist. The layout is finished with 0 on success and 1 on
     * failure, which also steps page back.
     */
    private void requestMyGift(final PullToRefreshLayout pullToRefreshLayout, int i){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", i);
        map.put("num", 10);
        ApiClient.requestNetHandle(this, AppConfig.request_mygift, "", map,
                new ResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            L.d("TAG", "已兑换商品：" + DecodeUtils.decodeUnicode(data));
                            String s = DecodeUtils.decodeUnicode(data);
                            mygiftlist = JSON.parseObject(s, MygiftList.class);
                            if(mygiftlist!=null&&mygiftlist.getList()!=null&&mygiftlist.getList().size()>0){
                                // Items go after those already shown, so the grid grows page by
                                // page in the order the replies arrive.
                                mylist.addAll(mygiftlist.getList());
                                totalpage=Integer.parseInt(mygiftlist.getTotalpage());
                                mygiftAdapter.notifyDataSetChanged();
                            }
                            // Pull-up is finished as a success even when the page came back empty;
                            // page then keeps the requested number.
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        Toasts.showTips(ExchangActivity.this, 0, "请检查网路");
                        // the page was not appended, so the next pull asks for it again
                        page--;
                        pullToRefreshLayout.loadmoreFinish(1);
                        L.d("TAG", "信息错误:" + msg);
                    }
                });
    }


    /**
     * Pull-down refresh: requests page 1 again and, when it has items, swaps them in for the whole
     * list.
     */
    private void requestMyGift(final PullToRefreshLayout pullToRefreshLayout){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", 1);
        map.put("num", 10);
        ApiClient.requestNetHandle(this, AppConfig.request_mygift, "", map,
                new ResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            L.d("TAG", "已兑换商品：" + DecodeUtils.decodeUnicode(data));
                            String s = DecodeUtils.decodeUnicode(data);
                            mygiftlist = JSON.parseObject(s, MygiftList.class);
                            if(mygiftlist!=null&&mygiftlist.getList()!=null&&mygiftlist.getList().size()>0){
                                // Clearing happens only when the new first page has items, so an
                                // empty refresh reply keeps the old list on screen.
                                mylist.clear();
                                // the list now holds only the first page again
                                page=1;
                                mylist.addAll(mygiftlist.getList());
                                totalpage=Integer.parseInt(mygiftlist.getTotalpage());
                                mygiftAdapter.notifyDataSetChanged();
                            }
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        Toasts.showTips(ExchangActivity.this, 0, "请检查网路");
                        pullToRefreshLayout.refreshFinish(1);
                        L.d("TAG", "信息错误:" + msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.ll_back:
                this.finish();
                break;
        }
    }

    @Override
    public Resources getResources() {
        // Each lookup applies a freshly defaulted Configuration to the Resources, so settings such
        // as the system font scale are reset to their defaults (font scale 1.0) and do not change
        // this screen's text size.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
