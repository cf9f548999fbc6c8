/*
 * Builds a sectioned grid of menu entries from two server menus followed by six local guide
 * entries, and opens a screen for the tapped entry. onActivityCreated finds the grid, binds an
 * adapter over the shared entities list and starts a chain of steps. The request for cid 196
 * leads, through mHandler, to the request for cid 195, which in turn leads to requestbs. Each step
 * appends to entities, so the grid shows the 196 items, then the 195 items, then the local items.
 */
package fragment;

import adapter.StickyTypeCenterGridViewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.briravio.dongzhi.CenterInfoActivity;
import com.briravio.dongzhi.R;
import com.briravio.dongzhi.WebActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import entity.CenterEntity;
import entity.CenterInfo;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;

public class Fragment03 extends Fragment {

    private StickyTypeCenterGridViewAdapter adapter;
    private List<CenterEntity> entities;
    private List<CenterInfo> infos;
    StickyGridHeadersGridView gridView;

    /**
     * img, name and lianjie are parallel arrays read by the same index in requestbs, which loops
     * to img.length, so name and lianjie must hold at least as many entries as img.
     */
    private int[] img = {
            R.mipmap.img_3_1, R.mipmap.img_3_2, R.mipmap.img_3_3,
            R.mipmap.img_3_4, R.mipmap.img_3_5, R.mipmap.img_3_6
    };

    private String[] name = {
            "天气预报", "常用电话", "违章信息", "机场信息", "铁路信息", "公交线路"
    };

    private String[] lianjie = {
            "http://wx.weather.com.cn/mweather/101221702.shtml#1",
            "http://m.00cha.com/tel.htm",
            "http://m2.weizhang8.cn/",
            "http://www.airchina.com.cn/",
            "http://huochepiao.tieyou.com/",
            "http://m.8684.cn/bus_switch"
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_03, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists are created before initData so the adapter is built over the same entities
        // list that the callbacks and requestbs later fill.
        infos = new ArrayList<>();
        entities = new ArrayList<>();
        // initView must run first because initData sets the adapter and click listener on
        // gridView, which is looked up in the activity's already inflated views.
        initView();
        initData();
        requestData(196);   //请求东至广电的接口
    }

    private void initData() {
        adapter = new StickyTypeCenterGridViewAdapter(getActivity(), entities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                L.d("TAG", "中心点击事件:i=" + i + "   链接:" + entities.get(i).getLianjie());
                if (entities != null && entities.size() > 0) {
                    // parentId picks the target: 1 and 2 open CenterInfoActivity with the server
                    // path appended to AppConfig.mainUrl and flag 2 or 1. 3 opens WebActivity with
                    // the full local link. Any other parentId does nothing.
                    if (entities.get(i).getParentId() == 1) {
                        startActivity(new Intent(getContext(), CenterInfoActivity.class)
                                .putExtra("url", AppConfig.mainUrl + entities.get(i).getLianjie())
                                .putExtra("title", entities.get(i).getTitle())
                                .putExtra("flag", 2));
                    } else if (entities.get(i).getParentId() == 2) {
                        startActivity(new Intent(getContext(), CenterInfoActivity.class)
                                .putExtra("url", AppConfig.mainUrl + entities.get(i).getLianjie())
                                .putExtra("title", entities.get(i).getTitle())
                                .putExtra("flag", 1));
                    } else if (entities.get(i).getParentId() == 3) {
                        startActivity(new Intent(getContext(), WebActivity.class)
                                .putExtra("url", entities.get(i).getLianjie())
                                .putExtra("title", entities.get(i).getTitle()));
                    }
                }
            }
        });
    }

    private void initView() {
        gridView = (StickyGridHeadersGridView) getActivity().findViewById(R.id.asset_grid);
    }

    /**
     * 请求中心菜单数据
     */
    private void requestData(final int cid) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        ApiClient.requestNetHandle(getActivity(), AppConfig.request_Center, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    List<CenterEntity> centerEntities = JSON.parseArray(json, CenterEntity.class);
                    // entities now holds the same objects as centerEntities, so the parentId and
                    // parentName set in the loops below still apply to the items just added.
                    entities.addAll(centerEntities);
                    // Only cids 196 and 195 get tagged and continue the chain; for any other cid,
                    // or when json is null, no message is sent and nothing further is requested.
                    if (cid == 196) {
                        for (int i = 0; i < centerEntities.size(); i++) {
                            centerEntities.get(i).setParentId(1);
                            centerEntities.get(i).setParentName("东至广电");
                        }
                        // Message 1 makes the handler request cid 195 next, so the 196 items sit
                        // before the 195 items in entities.
                        mHandler.sendEmptyMessage(1);
                    } else if (cid == 195) {
                        for (int i = 0; i < centerEntities.size(); i++) {
                            centerEntities.get(i).setParentId(2);
                            centerEntities.get(i).setParentName("走进东至");
                        }
                        mHandler.sendEmptyMessage(2);
                    }
                }
                // Runs on every success, including a null json, so the grid redraws with whatever
                // entities now holds.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "服务菜单:" + msg);
                // the chain goes on, so the other menu and the local entries still show
                mHandler.sendEmptyMessage(cid == 196 ? 1 : 2);
            }
        });
    }

    /**
     * Each message starts the next step of the chain: what 1 requests cid 195 and what 2 appends
     * the local entries. Other values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestData(195);
            } else if (msg.what == 2) {
                requestbs();
            }
        }
    };

    /**
     * 添加本地的办事指南条目
     */
    private void requestbs() {
        // Local entries are appended after both server menus; with six images this adds six items
        // tagged parentId 3, each carrying its full link.
        for (int i = 0; i < img.length; i++) {
            CenterEntity centerEntity = new CenterEntity();
            centerEntity.setParentId(3);
            centerEntity.setPath(img[i]);
            centerEntity.setTitle(name[i]);
            centerEntity.setParentName("办事指南");
            centerEntity.setLianjie(lianjie[i]);
            entities.add(centerEntity);
        }
        // The adapter is notified once, after all local items are added.
        adapter.notifyDataSetChanged();
    }
}
