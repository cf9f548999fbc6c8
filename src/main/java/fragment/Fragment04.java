/*
 * Shows a paged list from AppConfig.request_paiKe, ten items per page, with pull-to-refresh and
 * load-more. requestPaiKe does the first load. The refresh listener clears the list and reloads
 * page 1 through requestPaiKe1. Load-more advances page only while totalPage is above it. All
 * paths share beanList, page and totalPage, and responses are appended to beanList. Any video
 * playing through the PlayerView instance is paused on refresh and when the fragment is hidden.
 */
package fragment;

import adapter.PaiKeAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dou361.ijkplayer.widget.PlayerView;
import com.briravio.dongzhi.R;

import entity.PaiKeList;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.PullToRefreshLayout;

import utils.L;

import view.ScrollViewWithListView;

public class Fragment04 extends Fragment {
    private PullToRefreshLayout refreshLayoutview;
    private Activity activity;                                              //上下文
    private ScrollViewWithListView listView;                                  //主界面listview
    private PaiKeAdapter myAdapter;
    private List<PaiKeList.ListBean> beanList;
    /**
     * page is the 1-based page last requested; totalPage stays 0 until a response with a non-empty
     * list arrives.
     */
    private int page = 1;
    private int totalPage = 0;
    /**
     * Holds the latest parsed response and is overwritten by each success.
     */
    private PaiKeList paiKeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_04, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already stored activity. initData creates beanList and myAdapter, which the
        // refresh listener and the request callbacks use, so it must run before requestPaiKe.
        initView();
        initData();
        requestPaiKe();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is handed to PaiKeAdapter in initData.
        this.activity = activity;
    }

    private void initData() {
        beanList = new ArrayList<>();
        myAdapter = new PaiKeAdapter(getContext(), beanList, activity);
        listView.setAdapter(myAdapter);

    }

    private void initView() {
        refreshLayoutview = (PullToRefreshLayout) getActivity().findViewById(R.id.video_layout1);
        listView = (ScrollViewWithListView) getActivity().findViewById(R.id.auto_list_view);
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Any playing video is paused before the list is emptied and reloaded.
                if (PlayerView.getInstance() != null) {
                    PlayerView.getInstance().pausePlay();
                }
                // The list is cleared and redrawn before the request, so it empties at once; if
                // the refresh fails it stays empty.
                beanList.clear();
                myAdapter.notifyDataSetChanged();
                // 刷新时从第一页重新加载
                page = 1;
                requestPaiKe1(pullToRefreshLayout, 1);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // No page is requested once the last is in, nor while totalPage is still 0.
                if (totalPage <= page) {
                    // Example: with totalPage 3, pulls fetch pages 2 and 3, and the next pull
                    // reaches this branch and finishes with code 0 and no request.
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    // page is advanced before the request and rolled back if it fails.
                    page++;
                    requestPaiKe1(pullToRefreshLayout, 2);
                }
            }
        });
    }

    /**
     * First load of page 1; unlike requestPaiKe1 it has no indicator to finish.
     */
    private void requestPaiKe() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // page is sent as an int and num as the string "10".
        map.put("num", "10");
        ApiClient.requestNetHandle(getActivity(), AppConfig.request_paiKe, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "请求拍客接口成功:" + json);
                    paiKeList = JSON.parseObject(json, PaiKeList.class);
                    if (paiKeList != null && paiKeList.getList() != null && paiKeList.getList().size() > 0) {
                        // totalPage and the list change only when the page has items; an empty or
                        // unparsable page leaves both as they were.
                        totalPage = paiKeList.getTotalpage();
                        beanList.addAll(paiKeList.getList());
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "请求拍客接口失败:" + msg);
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same request as requestPaiKe. i is 1 to end the refresh indicator and 2 to end load-more,
     * on success or failure.
     */
    private void requestPaiKe1(final PullToRefreshLayout pullToRefreshLayout, final int i) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("num", "10");
        ApiClient.requestNetHandle(getActivity(), AppConfig.request_paiKe, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "请求拍客接口成功:" + json);
                    paiKeList = JSON.parseObject(json, PaiKeList.class);
                    if (paiKeList != null && paiKeList.getList() != null && paiKeList.getList().size() > 0) {
                        totalPage = paiKeList.getTotalpage();
                        beanList.addAll(paiKeList.getList());
                        myAdapter.notifyDataSetChanged();
                    }
                }
                // The indicator finishes with code 0 even when the response held no items.
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(0);
                }
                if (i == 2) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "请求拍客接口失败:" + msg);
                myAdapter.notifyDataSetChanged();
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                }
                if (i == 2) {
                    // Undoes the increment from onLoadMore: if page 3 fails, page returns to 2 so
                    // the next pull asks for page 3 again.
                    page--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }
        });
    }

    //fragment隐藏时暂停正在播放的视频
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (PlayerView.getInstance() != null) {
                PlayerView.getInstance().pausePlay();                           //暂停播放视频
            }
        }
    }
}
