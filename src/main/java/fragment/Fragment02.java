/*
 * Plays a live channel and lists its schedule. On start it fetches the stream sources once; when
 * they arrive it plays the default channel, and each tab tap replays with the other source. Every
 * play tears down the previous player, builds a new one in live_box, then fetches that channel's
 * schedule into the shared infos list that the adapter shows.
 */
package fragment;

import adapter.JieMuListAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dou361.ijkplayer.widget.PlayerView;
import com.briravio.dongzhi.R;

import entity.ZhiBoEntity;
import entity.ZhiBoJieMuEntity;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;

/**
 * 直播: 综合与影视两个频道, 选中的频道在播放器里播放, 下面是它的节目单
 */
public class Fragment02 extends Fragment implements View.OnClickListener {
    /**
     * Null until the first reply parses; play returns early while it is, so tab taps before then
     * do nothing.
     */
    private ZhiBoEntity zhiBoEntity;
    private PlayerView playerView;
    private List<ZhiBoJieMuEntity.BodyBean> infos;
    private JieMuListAdapter adapter;
    private TextView tv_zonghe, tv_yingshi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_main_02, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_zonghe = (TextView) getActivity().findViewById(R.id.tv_zonghe);
        tv_yingshi = (TextView) getActivity().findViewById(R.id.tv_yingshi);
        tv_zonghe.setOnClickListener(this);
        tv_yingshi.setOnClickListener(this);
        // The adapter keeps this list object, so later updates change its contents instead of
        // replacing it.
        infos = new ArrayList<>();
        adapter = new JieMuListAdapter(getContext(), infos);
        ((ListView) getActivity().findViewById(R.id.lv_jiemu)).setAdapter(adapter);
        requestZhiBo();
    }

    @Override
    public void onClick(View view) {
        // Only the two channel tabs use this listener, so any view other than tv_yingshi selects
        // the default channel.
        play(view.getId() == R.id.tv_yingshi ? "yingshi" : "zonghe");
    }

    private void requestZhiBo() {
        // An empty waiting text means ApiClient shows no dialog, and null params send an empty
        // form.
        ApiClient.requestNetHandle(getActivity(), AppConfig.request_zhibo, "", null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    zhiBoEntity = JSON.parseObject(json, ZhiBoEntity.class);
                    play("zonghe");
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "直播接口失败:" + msg);
            }
        });
    }

    /**
     * 播放频道 zonghe 或 yingshi, 并请求它的节目单
     */
    private void play(String channel) {
        if (zhiBoEntity == null) {
            return;
        }
        tv_zonghe.setSelected("zonghe".equals(channel));
        tv_yingshi.setSelected("yingshi".equals(channel));
        // The old player is stopped and destroyed before the new one is built, so its stream stops
        // before the next one starts.
        if (playerView != null) {
            playerView.stopPlay();
            playerView.onDestroy();
        }
        playerView = PlayerView.getInstance(getActivity(), getView(), getView().findViewById(R.id.live_box), 1);
        playerView.setPlaySource("zonghe".equals(channel) ? zhiBoEntity.getZonghe() : zhiBoEntity.getYingshi());
        playerView.startPlay();
        requestJieMu(channel);
    }

    private void requestJieMu(String channel) {
        Map<String, Object> map = new HashMap<>();
        map.put("tv", channel);
        ApiClient.requestNetHandle(getActivity(), AppConfig.request_zhiBoList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    ZhiBoJieMuEntity entity = JSON.parseObject(json, ZhiBoJieMuEntity.class);
                    // Cleared before refilling so a channel switch replaces the old schedule; a
                    // reply without body leaves the list empty.
                    infos.clear();
                    if (entity != null && entity.getBody() != null) {
                        infos.addAll(entity.getBody());
                    }
                    // Runs even when body is missing, so the list view then shows the emptied
                    // list.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "节目单接口失败:" + msg);
            }
        });
    }

    //隐藏时暂停直播
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses only when this fragment's player is the same object that PlayerView.getInstance()
        // returns.
        if (hidden && playerView != null && playerView == PlayerView.getInstance()) {
            playerView.pausePlay();
        }
    }
}
