/*
 * Shows the points shop: the user's current points in a label and a paged grid of shop items
 * loaded from the server. onCreate builds the views and attaches an empty list to the grid
 * adapter. It then sends one request for the user's points and one for the first page of items.
 * The list, the adapter, page and totalpage are shared by three request variants: the first load
 * and the load-more append to the list, while the pull-to-refresh replaces it. Every item response
 * with items updates totalpage, which the load-more listener compares with page before it asks for
 * the next page.
 */
package com.briravio.dongzhi;

import adapter.PullGridViewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import entity.ListShop;
import entity.ListShopList;

import http.ApiClient;
import http.AppConfig;
import http.AppContext;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import refresh.PullToRefreshLayout;
import refresh.PullableGridView;

import utils.DecodeUtils;
import utils.L;
import utils.Toasts;

public class JifenActivity extends Activity implements View.OnClickListener {
    private ImageView iv ;
    private TextView tv_title;
    private TextView tv_jf;//当前积分
    private PullableGridView gridView;
    private PullGridViewAdapter gridadapter;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen);
        // Without a logged-in user, this opens the login screen and finishes this activity.
        if(!AppContext.getInstance().checkUser()){
            startActivity(new Intent(JifenActivity.this,LoginActivity.class));
            finish();
        }
        // initview must run before initData, which sets the adapter on the gridView found there.
        // Both must run before the requests, whose callbacks write into listShop and gridadapter.
        initview();
        initData();
        requestUserjifen();
        requestListShop();
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initview() {
        tv_jf = (TextView) findViewById(R.id.jifen_dangqian);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("积分商城");
        findViewById(R.id.ll_back).setOnClickListener(this);
        gridView = (PullableGridView) findViewById(R.id.pull_gridvaiew);
        refreshLayoutview = (PullToRefreshLayout) findViewById(R.id.pull_layout);
        // The pull layout drives both gestures: pulling down reloads page 1, and pulling up
        // fetches the page after the current one.
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestListShop(pullToRefreshLayout);
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // totalpage stays 0 until a list response with items arrives, so a load-more
                // before that reports everything loaded. Example: with totalpage 3 and page 3 it
                // stops here; with page 2, page becomes 3 and page 3 is requested.
                if(totalpage<=page){
                    Toast.makeText(JifenActivity.this,"已全部加载",Toast.LENGTH_SHORT).show();
                    // 0 is the same code passed after a successful load; the failure callbacks
                    // pass 1.
                    pullToRefreshLayout.loadmoreFinish(0);
                }else{
                    page++;
                    requestListShop(pullToRefreshLayout,page);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is notified, so
     * the adapter keeps seeing the same list object.
     */
    private List<ListShop> listShop;
    /**
     * page is the last page appended to listShop, starting at 1 for the first load. totalpage is
     * the page count taken from the latest list response that had items.
     */
    private int page =1;
    private int totalpage;
    private PullToRefreshLayout refreshLayoutview;
    private void initData() {
        listShop = new ArrayList<>();
        gridadapter = new PullGridViewAdapter(JifenActivity.this,listShop);
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes listShop directly, so it relies on the grid showing listShop in the
            // same order. The item's cid goes to GiftViewActivity as the extra cid.
            startActivity(new Intent(JifenActivity.this, GiftViewActivity.class).putExtra("cid",listShop.get(position).getCid()));
        }
    };

    //获取积分商城列表
    private ListShopList listShopList;
    /**
     * Initial load: requests page 1 with 10 items and appends them to listShop, which is still
     * empty at this point. It touches no refresh view.
     */
    private void requestListShop() {
        Map<String,Object>map = new HashMap<>();
        map.put("page",1);
        map.put("num",10);
        ApiClient.requestNetHandle(JifenActivity.this, AppConfig.request_shop, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    L.d("TAG", "积分商城:" + DecodeUtils.decodeUnicode(result));
                    // The response goes through DecodeUtils.decodeUnicode before fastjson parses
                    // it into ListShopList; the log line above decodes it a second time only for
                    // output.
                    String Result = DecodeUtils.decodeUnicode(result);
                    listShopList = JSON.parseObject(Result,ListShopList.class);
                    if(listShopList!=null){
                        // A missing or empty list leaves listShop, page and totalpage unchanged.
                        // Otherwise totalpage is parsed from the string the server returns.
                        if(listShopList.getList()!=null&&listShopList.getList().size()>0){
                            listShop.addAll(listShopList.getList());
                            totalpage = Integer.parseInt(listShopList.getTotalpage());
                            gridadapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                Toasts.showTips(JifenActivity.this,0,"请检查网路");
                L.d("TAG", "信息错误:"+result);
            }
        });
    }
    /**
     * Pull-to-refresh: asks again for page 1 and, when items come back, swaps them in for the
     * whole list.
     */
    private void requestListShop(final PullToRefreshLayout pullToRefreshLayout) {
        Map<String,Object>map = new HashMap<>();
        map.put("page",1);
        map.put("num",10);
        ApiClient.requestNetHandle(JifenActivity.this, AppConfig.request_shop, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    L.d("TAG", "积分商城:" + DecodeUtils.decodeUnicode(result));
                    String Result = DecodeUtils.decodeUnicode(result);
                    listShopList = JSON.parseObject(Result,ListShopList.class);
                    if(listShopList!=null){
                        if(listShopList.getList()!=null&&listShopList.getList().size()>0){
                            // Clearing before addAll keeps earlier pages from appearing twice when
                            // the list is reloaded from page 1.
                            listShop.clear();
                            listShop.addAll(listShopList.getList());
                            // the list now holds only the first page again
                            page = 1;
                            totalpage = Integer.parseInt(listShopList.getTotalpage());
                            gridadapter.notifyDataSetChanged();
                        }
                    }
                    //结束刷新
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(String result) {
                Toasts.showTips(JifenActivity.this,0,"请检查网路");
                //结束刷新
                pullToRefreshLayout.refreshFinish(1);
                L.d("TAG", "信息错误:"+result);
            }
        });
    }
    /**
     * Load-more: the parameter page shadows the field, which onLoadMore has already incremented,
     * so onFailure reaches the field through JifenActivity.this. On success the new items are
     * appended after the existing ones.
     */
    private void requestListShop(final PullToRefreshLayout pullToRefreshLayout,int page) {
        Map<String,Object>map = new HashMap<>();
        map.put("page",page);
        map.put("num",10);
        ApiClient.requestNetHandle(JifenActivity.this, AppConfig.request_shop, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    L.d("TAG", "积分商城:" + DecodeUtils.decodeUnicode(result));
                    String Result = DecodeUtils.decodeUnicode(result);
                    listShopList = JSON.parseObject(Result,ListShopList.class);
                    if(listShopList!=null){
                        if(listShopList.getList()!=null&&listShopList.getList().size()>0){
                            listShop.addAll(listShopList.getList());
                            totalpage = Integer.parseInt(listShopList.getTotalpage());
                            gridadapter.notifyDataSetChanged();
                        }
                    }
                    //结束加载
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(String result) {
                Toasts.showTips(JifenActivity.this,0,"请检查网路");
                // the page was not appended, so the next pull asks for it again
                JifenActivity.this.page--;
                //结束加载
                pullToRefreshLayout.loadmoreFinish(1);
                L.d("TAG", "信息错误:"+result);
            }
        });
    }

    //获取用户当前的积分
    private void requestUserjifen() {
        // Fetches the user info with no parameters and shows only its scores field. The failure
        // callback does nothing, so the label keeps its layout text.
        ApiClient.requestNetHandle(JifenActivity.this, AppConfig.request_userinfo, "", null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    L.d("TAG", "个人信息" + DecodeUtils.decodeUnicode(result));
                    String Result = DecodeUtils.decodeUnicode(result);
                    try {
                        JSONObject jsonObject = new JSONObject(Result);
                        // getString throws JSONException if scores is absent; the catch below
                        // prints it and the label stays unchanged.
                        tv_jf.setText("积分："+jsonObject.getString("scores"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }

    /*强制禁止字体随系统变化*/
    @Override
    public Resources getResources() {
        // A fresh Configuration after setToDefaults has fontScale 1. Applying it on every call
        // keeps text at its default size whatever the system font setting, and it also resets the
        // other configuration fields to their defaults.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
