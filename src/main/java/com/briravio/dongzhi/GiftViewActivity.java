/*
 * Shows one gift's details. The id from the "cid" intent extra is sent to the gift-view endpoint,
 * and the decoded JSON reply fills the name, note, price and stock views and loads the picture.
 * The picture path is kept in litpic so the exchange button can hand both cid and litpic to
 * BuyGiftyActivity.
 */
package com.briravio.dongzhi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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

public class GiftViewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title, tv_dh, tv_giftname, tv_note, tv_price, tv_stock;
    private ImageView iv;
    /**
     * Read from the "cid" extra in initview; it is 0 when the extra is absent, and that 0 is still
     * sent as the id.
     */
    private int cid;
    /**
     * Relative picture path from the reply; it is null until a successful response, so a tap on
     * exchange before then passes a null litpic.
     */
    private String litpic;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_view);
        // initview must run first: it reads cid and finds tv_dh, which initData and requestShop
        // then use.
        initview();
        initData();
        requestShop();
    }

    private void initData() {

        tv_dh.setOnClickListener(this);

    }



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initview() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商品详情");
        cid=getIntent().getIntExtra("cid",0);
        findViewById(R.id.ll_back).setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.gift_iv_lictip);
        tv_dh = (TextView) findViewById(R.id.gift_tv_dh);
        tv_giftname = (TextView) findViewById(R.id.gift_tv_name);
        tv_note = (TextView) findViewById(R.id.gift_tv_note);
        tv_price = (TextView) findViewById(R.id.gift_tv_price);
        tv_stock = (TextView) findViewById(R.id.gift_tv_stock);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.gift_tv_dh:
                // Forwards cid and whatever picture path has been received so far.
                startActivity(new Intent(this,BuyGiftyActivity.class).putExtra("cid",cid).putExtra("litpic",litpic));
                break;
        }

    }


    private void requestShop(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", cid);
        ApiClient.requestNetHandle(this, AppConfig.request_giftview, "", map,
                new ResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            L.d("TAG", "商品详情:" + DecodeUtils.decodeUnicode(data));
                            String s = DecodeUtils.decodeUnicode(data);
                            // getString and getInt throw JSONException for a missing key or a
                            // value of the wrong type. Views filled before that key keep their new
                            // text and later steps are skipped; for example, a reply without
                            // "stock" sets name, note and price but not stock, litpic or the
                            // image.
                            try {
                                JSONObject jsonObject=new JSONObject(s);
                                tv_giftname.setText("商品名称：" + jsonObject.getString("giftname"));
                                tv_note.setText(jsonObject.getString("note"));
                                tv_price.setText("兑换积分:"+jsonObject.getInt("price"));
                                tv_stock.setText("商品库存:" + jsonObject.getInt("stock"));
                                litpic=jsonObject.getString("litpic");
                                // The full image URL is AppConfig.photomainUrl followed by the
                                // relative litpic path.
                                ImageLoader.getInstance().displayImage(AppConfig.photomainUrl+jsonObject.getString("litpic"),iv, AppUtils.image_display_options);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The views and litpic stay as they were; only a tip and a log entry are
                        // produced.
                        Toasts.showTips(GiftViewActivity.this, 0, "请检查网路");
                        L.d("TAG", "信息错误:" + msg);
                    }
                });

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
