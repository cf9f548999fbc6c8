/*
 * Shows a paged list of videos inside a pull-to-refresh layout. onCreate loads the current page
 * with requestVideoList. A pull down reloads page 1 and replaces the list; a pull up loads the
 * next page while page is below totalpage. Each successful response is appended to videoList_1,
 * the list the adapter holds, and updates totalpage. page, totalpage and videoList_1 are shared by
 * these callbacks.
 */
package com.briravio.dongzhi;

import adapter.VideoAdpter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import entity.VideoList;
import entity.VideoList_1;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.PullToRefreshLayout;

import utils.DecodeUtils;
import utils.L;
import utils.Toasts;

import view.ScrollViewWithListView;

public class VideoUpload_list extends Activity implements View.OnClickListener{

    private  TextView tv_title;
    private ScrollViewWithListView listView;
    private Context context;
    private PullToRefreshLayout refreshLayoutview;
    /**
     * The adapter's own list. It is changed in place with addAll and clear and never reassigned,
     * so the adapter always sees the current contents.
     */
    private List<VideoList_1> videoList_1;
    private VideoList videoList;
    /**
     * The last requested page, counted from 1. num is the page size sent with every request.
     */
    private int page = 1;
    private int num =10;
    /**
     * Stays 0 until a non-empty response arrives. While it is 0, load-more ends at once, because 0
     * <= page.
     */
    private int totalpage;
    private ImageView iv_right;
    private VideoAdpter videoAdpter;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    static Activity VideoUpload_list_2 ;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_upload_list);
        context = this;
        VideoUpload_list_2  = this;
        initView();
        // initData must run before the request so that videoList_1 and videoAdpter exist when the
        // reply arrives.
        initData();
        requestVideoList();
    }

    private void initData() {
        videoList_1 = new ArrayList<>();
        videoAdpter = new VideoAdpter(context,videoList_1);
        listView.setAdapter(videoAdpter);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        refreshLayoutview = findViewById(R.id.video_layout);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("拍客视频");
        listView = findViewById(R.id.video_list);
        findViewById(R.id.ll_back).setOnClickListener(this);
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestVideoList1(pullToRefreshLayout,1);
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: with totalpage 3 and page 3, the load ends at once. With page 2, page
                // becomes 3 and page 3 is requested.
                if(totalpage<=page){
                    pullToRefreshLayout.loadmoreFinish(0);
                }else {
                    page++;
                    requestVideoList1(pullToRefreshLayout,2);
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
        }
    }
    //请求视频列表
    public void requestVideoList(){
        Map<String,Object> map = new HashMap<>();
        map.put("page",page+"");
        map.put("num",num+"");
        ApiClient.requestNetHandle(context, AppConfig.video_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if(res!=null){
                    L.d("TAG","视频列表:"+DecodeUtils.decodeUnicode(res));
                    // The response is Unicode-unescaped before JSON parsing.
                    String result = DecodeUtils.decodeUnicode(res);
                    videoList = JSON.parseObject(result,VideoList.class);
                    // A null or empty list leaves the current items and totalpage unchanged.
                    // totalpage is parsed from text, so a non-numeric value throws here.
                    if(videoList!=null && videoList.getList()!=null && videoList.getList().size()>0){
                        videoList_1.addAll(videoList.getList());
                        videoAdpter.notifyDataSetChanged();
                        totalpage = Integer.parseInt(videoList.getTotalpage());
                        videoAdpter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String res) {
                Toasts.showTips(context, 0, "请检查网路");
            }
        });
    }
    //请求视频列表  下拉刷新(type 1)/上拉加载(type 2)
    public void requestVideoList1(final PullToRefreshLayout pullToRefreshLayout, final int type){
        Map<String,Object> map = new HashMap<>();
        // A refresh resets page to 1, so the next load-more asks for page 2.
        if(type==1){
            map.put("page","1");
            page = 1;
        }else{
            map.put("page",page+"");
        }
        map.put("num",num+"");
        ApiClient.requestNetHandle(context, AppConfig.video_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if(res!=null){
                    L.d("TAG","视频列表:"+DecodeUtils.decodeUnicode(res));
                    String result = DecodeUtils.decodeUnicode(res);
                    videoList = JSON.parseObject(result,VideoList.class);
                    // a refresh shows what the server holds now, even when that is nothing
                    if(type==1){
                        videoList_1.clear();
                        videoAdpter.notifyDataSetChanged();
                    }
                    if(videoList!=null && videoList.getList()!=null && videoList.getList().size()>0){
                        videoList_1.addAll(videoList.getList());
                        videoAdpter.notifyDataSetChanged();
                        totalpage = Integer.parseInt(videoList.getTotalpage());
                        videoAdpter.notifyDataSetChanged();
                    }
                }
                // The layout is told the request succeeded (0) even when res is null. The failure
                // path below reports 1.
                if(type==1){
                    pullToRefreshLayout.refreshFinish(0);
                }
                if(type==2){
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(String res) {
                if(type==1){
                    pullToRefreshLayout.refreshFinish(1);
                }
                if(type==2){
                    // the page was not appended, so the next pull asks for it again
                    page--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
