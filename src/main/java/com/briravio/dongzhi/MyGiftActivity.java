/*
 * Shows one redeemed gift: onCreate binds the detail views and requests the record whose id came
 * in the "id" extra. The reply is Unicode-unescaped by DecodeUtils, parsed as a JSON object and
 * copied into labelled fields plus a picture loaded by Universal Image Loader. A reply without
 * "gid" is treated as an error, and its msg is shown instead.
 */
package com.briravio.dongzhi;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import utils.DecodeUtils;
import utils.L;
import utils.Toasts;

/**
 * 已兑换礼品的详情, 按 id 从服务器获取
 */
public class MyGiftActivity extends AppCompatActivity {
    private TextView tv_name, tv_price, tv_num, tv_person, tv_addr, tv_time;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        ((TextView) findViewById(R.id.tv_title)).setText("兑换详情");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv = (ImageView) findViewById(R.id.mygift_iv_pic);
        tv_name = (TextView) findViewById(R.id.mygift_tv_name);
        tv_price = (TextView) findViewById(R.id.mygift_tv_price);
        tv_num = (TextView) findViewById(R.id.mygift_tv_num);
        tv_person = (TextView) findViewById(R.id.mygift_tv_person);
        tv_addr = (TextView) findViewById(R.id.mygift_tv_addr);
        tv_time = (TextView) findViewById(R.id.mygift_tv_time);
        // A missing extra gives null, which still goes into the request map as the id.
        requestMyGift(getIntent().getStringExtra("id"));
    }

    private void requestMyGift(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Passes an empty string where the sign-up screen passes its loading message.
        ApiClient.requestNetHandle(this, AppConfig.request_mygiftView, "", map, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    // The reply is decoded twice, once for the log and once for parsing; both see
                    // the same text.
                    L.d("TAG", "兑换详情:" + DecodeUtils.decodeUnicode(data));
                    try {
                        JSONObject object = new JSONObject(DecodeUtils.decodeUnicode(data));
                        // The presence of gid, not a status field, tells a record from an error
                        // reply; a reply with only msg shows a tip and fills nothing.
                        if (!object.has("gid")) {
                            Toasts.showTips(MyGiftActivity.this, R.mipmap.tips_error, object.getString("msg"));
                            return;
                        }
                        // Each getString or getInt throws JSONException on a missing or mistyped
                        // key, so fields before the bad key are filled and later ones keep their
                        // layout text.
                        tv_name.setText("商品名称：" + object.getString("giftname"));
                        tv_price.setText("兑换积分:" + object.getInt("price"));
                        tv_num.setText("兑换数量:" + object.getInt("num"));
                        tv_person.setText("收货人:" + object.getString("name") + "  " + object.getString("mobile"));
                        tv_addr.setText("收货地址:" + object.getString("addr"));
                        tv_time.setText("兑换时间:" + object.getString("dtime"));
                        ImageLoader.getInstance().displayImage(AppConfig.photomainUrl + object.getString("litpic"), iv,
                                AppUtils.image_display_options);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure only shows a tip; the detail fields stay as laid out.
                Toasts.showTips(MyGiftActivity.this, 0, "请检查网路");
            }
        });
    }

    @Override
    public Resources getResources() {
        // Resets the resources to a default Configuration on each call, keeping font scale at 1 so
        // text ignores the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
