/*
 * Shows a paged grid of on-demand items loaded from an endpoint URL given by the "url" extra.
 * requestDianBoInfo serves three modes: 0 for the first load, 1 for pull-to-refresh and 2 for
 * load-more. page and totalpage are shared between the refresh listener and the response callback.
 * The title and flag extras go to DianBoAdapter, which renders infos.
 */
package com.briravio.dongzhi;

import adapter.DianBoAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import entity.DianBoInfo;

import http.ApiClient;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.PullToRefreshLayout;

import utils.L;

public class CenterInfoActivity extends Activity {
    private TextView tv_title;
    private String title = null;
    private String url = null;
    private Context mContext;
    /**
     * Taken from the "flag" extra, default 0, and passed only to the adapter.
     */
    private int flag = 0;
    private String path = null;
    private GridView gv_dianbo;
    List<DianBoInfo.ListBean> infos;
    private DianBoAdapter adapter;
    /**
     * The last page requested. It is reset to 1 on modes 0 and 1 and raised before each load-more.
     */
    private int page = 1;
    private PullToRefreshLayout refreshLayoutview;
    private int totalpage;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_info);
        mContext = this;
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            flag = getIntent().getIntExtra("flag", 0);
        }
        initView();
        initData();
        // Without a url extra no first load happens; the grid stays empty until a pull-to-refresh.
        if (url != null) {
            requestDianBoInfo(null, 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        refreshLayoutview = (PullToRefreshLayout) findViewById(R.id.globleLayout_ci);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            tv_title.setText(title);
        }
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gv_dianbo = (GridView) findViewById(R.id.gv_dianbo);

    }

    private void initData() {
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestDianBoInfo(pullToRefreshLayout, 1);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // totalpage is 0 until a response with items arrives, so load-more waits for a
                // known page count.
                if (totalpage <= page) {
                    // Example: with totalpage 3 and page 1, load-more asks for page 2, then page
                    // 3; at page 3 it finishes at once without a request.
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    page++;
                    requestDianBoInfo(pullToRefreshLayout, 2);
                }
            }
        });
        infos = new ArrayList<>();
        adapter = new DianBoAdapter(mContext, infos, flag, title);
        gv_dianbo.setAdapter(adapter);
    }

    /**
     * The layout argument is null in mode 0, so every layout call below is gated on i being 1 or
     * 2. Ten items are requested per page.
     */
    private void requestDianBoInfo(final PullToRefreshLayout pullToRefreshLayout, final int i) {
        Map<String, Object> map = new HashMap<>();
        // Modes 0 and 1 both restart at page 1; only mode 2 sends the current page.
        if (i == 1 || i == 0) {
            map.put("page", "1");
            page = 1;

        } else {
            map.put("page", page + "");
        }

        map.put("num", "10");

        ApiClient.requestNetHandle(mContext, url, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                DianBoInfo info = null;
                if (json != null) {
                    L.d("TAG", "成功获取点播的数据:" + json);
                    try {
                        info = JSON.parseObject(json, DianBoInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A reply that fails to parse or holds no items leaves infos and totalpage
                    // unchanged, even on a refresh. The old list then stays visible.
                    if (info != null && info.getList() != null && info.getList().size() > 0) {
                        // Only refresh clears; the first load appends to the list that initData
                        // created empty.
                        if (i == 1) {
                            infos.clear();
                        }
                        totalpage = info.getTotalpage();
                        infos.addAll(info.getList());
                    }
                }
                // The adapter is notified and the layout finished with 0 on every success path,
                // including empty replies.
                adapter.notifyDataSetChanged();
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(0);
                }
                if (i == 2) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures finish with 1 instead of 0 and leave infos untouched.
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                }
                if (i == 2) {
                    // the page was not added, so the next load-more asks for it again
                    page--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
                L.d("TAG", "失败获取点播的数据:" + msg);
            }
        });
    }

    /**
     * Resets the font scale to 1 on every call, like the other screens.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
