/*
 * Comment form for one article: it takes the article's id, arctitle and typeid from intent extras
 * and posts them with the typed text. An empty text shows a tip instead of sending. The status in
 * the reply decides whether the screen closes.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import entity.CommentStatus;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.Toasts;

public class CommentActivity extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private EditText ed_com;
    /**
     * Passed through unchanged as request parameters; all three stay null when there are no
     * extras.
     */
    private String id;
    private String arctitle, typeid;
    private Context mContext;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mContext = this;
        if (getIntent().getExtras() != null) {
            id = getIntent().getStringExtra("id");
            arctitle = getIntent().getStringExtra("arctitle");
            typeid = getIntent().getStringExtra("typeid");
        } else {
            Toasts.showTips(mContext, R.mipmap.tips_error, "未获取到数据!");
            finish();
        }
        initView();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_com_c).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评论");
        ed_com = (EditText) findViewById(R.id.ed_com_c);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_com_c:
                // Text that StringUtils.isEmpty accepts is rejected with a tip and no request is
                // sent.
                if (ed_com.getText().toString() != null && !StringUtils.isEmpty(ed_com.getText().toString())) {
                    commentNews();
                } else {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入评论内容!");
                }
                break;
        }
    }

    private void commentNews() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("arctitle", arctitle);
        map.put("typeid", typeid);
        map.put("msg", ed_com.getText().toString());
        ApiClient.requestNetHandle(mContext, AppConfig.request_postCom, "提交评论中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "评论成功:" + json);
                    CommentStatus status = JSON.parseObject(json, CommentStatus.class);
                    // Status 8 or 9 closes the form after showing msg. Other statuses show msg and
                    // leave the form open for another try.
                    if (status.getStatus() == 8 || status.getStatus() == 9) {
                        Toasts.showTips(mContext, R.mipmap.tips_success, status.getMsg());
                        finish();
                    } else {
                        Toasts.showTips(mContext, R.mipmap.tips_success, status.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure is only logged; the form stays open with the text still in
                // place.
                L.d("TAG", "评论失败:" + msg);

            }
        });

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
