/*
 * Shows one article chosen by the "newsId" extra together with its comments, with buttons to write
 * a comment and to share. onCreate wires the views and loads the article once; onResume, which
 * also runs right after onCreate, reloads the comments each time the screen comes back to the
 * front. The article reply fills arctitle and typeid, which the comment and share buttons pass on,
 * and the comment reply refills the list the adapter holds.
 */
package com.briravio.dongzhi;

import adapter.CommentAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import entity.CommentInfoList;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DecodeUtils;
import utils.L;

/**
 * 文章详情: 文章(newsId)与它的评论, 写评论和分享
 */
public class NewsDetialActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private String newsId;
    /**
     * Filled only by a successful requestNews; before that they are null, and the comment screen
     * and share description receive null.
     */
    private String arctitle, typeid;
    private TextView tv_title, tv_info, tv_body;
    /**
     * The same list object is handed to CommentAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CommentInfoList.ListBean> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detial);
        mContext = this;
        newsId = getIntent().getStringExtra("newsId");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        tv_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_info = (TextView) findViewById(R.id.tv_detail_info);
        tv_body = (TextView) findViewById(R.id.tv_detail_body);
        RecyclerView rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        // Turns off nested scrolling for the comment list, so it does not pass its own scrolling
        // to an enclosing scrolling parent.
        rv_comment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter(this, comments);
        rv_comment.setAdapter(commentAdapter);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_comment_d).setOnClickListener(this);
        findViewById(R.id.tv_share_d).setOnClickListener(this);
        requestNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到这里时刷新评论, 刚发表的评论也会显示
        requestComments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_comment_d:
                // Passes the article id, title and type id to CommentActivity; coming back here
                // runs onResume, which reloads the comments.
                startActivity(new Intent(mContext, CommentActivity.class).putExtra("id", newsId)
                        .putExtra("arctitle", arctitle).putExtra("typeid", typeid));
                break;
            case R.id.tv_share_d:
                // The shared link is request_xiangqing followed by "id=" and newsId, and the
                // description is the article title, which is null if the article has not loaded
                // yet.
                UMWeb web = new UMWeb(AppConfig.request_xiangqing + "id=" + newsId);
                web.setTitle("指尖东至");
                web.setThumb(new UMImage(mContext, R.drawable.img_logo));
                web.setDescription(arctitle);
                // The share panel offers five targets: WeChat chat, WeChat Moments, WeChat
                // favourites, QQ and Qzone.
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .open();
                break;
        }
    }

    private void requestNews() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", newsId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_newsdata, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    try {
                        // The reply is Unicode-unescaped before parsing, and body holds HTML that
                        // Html.fromHtml turns into styled text.
                        JSONObject object = new JSONObject(DecodeUtils.decodeUnicode(json));
                        arctitle = object.getString("title");
                        typeid = object.getString("typeid");
                        tv_title.setText(arctitle);
                        tv_info.setText(object.getString("pubdate") + "  阅读:" + object.getString("click"));
                        tv_body.setText(Html.fromHtml(object.getString("body")));
                    } catch (JSONException e) {
                        // A parse error or missing key only logs the raw reply; values assigned
                        // before the failing key keep what they got, the rest stay unchanged.
                        L.d("TAG", "文章详情:" + json);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "文章详情失败:" + msg);
            }
        });
    }

    private void requestComments() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", newsId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_CommentList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    CommentInfoList list = JSON.parseObject(DecodeUtils.decodeUnicode(json), CommentInfoList.class);
                    // Clearing before adding replaces the list instead of appending, so repeated
                    // onResume calls do not duplicate comments; a reply with no list leaves it
                    // empty.
                    comments.clear();
                    if (list != null && list.getList() != null) {
                        comments.addAll(list.getList());
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the comments already shown stay in place.
                L.d("TAG", "评论列表失败:" + msg);
            }
        });
    }

    @Override
    public Resources getResources() {
        // Resets the resources to a default Configuration on each call, keeping font scale at 1
        // regardless of the system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
