/*
 * Exchange form for one gift item: it shows the item picture and collects the recipient's name,
 * phone, address and quantity. The cid and picture path arrive as intent extras in initview, and
 * initData then loads the picture. The send button validates the fields in order, then requestBuy
 * posts them and reads status and msg from the reply.
 */
package com.briravio.dongzhi;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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
import utils.StringUtils;
import utils.Toasts;

public class BuyGiftyActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_name,et_phone,et_address,et_num;
    private TextView tv;
    private ImageView iv;
    /**
     * A path suffix appended to AppConfig.photomainUrl to form the picture URL.
     */
    private String litpic;
    /**
     * The item id from the "cid" extra, defaulting to 0 when absent, sent unchanged in the
     * request.
     */
    private int cid;
    /**
     * Hold the last reply's values; they are overwritten on each successful response.
     */
    private int status;
    private String msg;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_gifty);
        initview();
        initData();
    }

    /**
     * Depends on initview having run, since it uses tv, iv and litpic.
     */
    private void initData() {
        tv.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(AppConfig.photomainUrl+litpic,iv,AppUtils.image_display_options);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initview() {
        litpic = getIntent().getStringExtra("litpic");
        cid = getIntent().getIntExtra("cid", 0);
        findViewById(R.id.ll_back).setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.buy_iv_lictip);
        tv = (TextView) findViewById(R.id.buy_tv_dh);
        et_name = (EditText) findViewById(R.id.buy_et_name);
        et_phone = (EditText) findViewById(R.id.buy_et_phone);
        et_address = (EditText) findViewById(R.id.buy_et_address);
        et_num = (EditText) findViewById(R.id.buy_et_num);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商品兑换");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.buy_tv_dh:
                // Validation order is name, phone, address, quantity. The first failure shows a
                // tip and breaks out, so requestBuy is not called.
                if (StringUtils.isEmpty(et_name.getText().toString())) {
                    Toasts.showTips(this, R.mipmap.tips_error, "请输入收货姓名");
                    break;
                }
                if (!StringUtils.isMobileNum(et_phone.getText().toString())) {
                    Toasts.showTips(this, R.mipmap.tips_error, "请正确输入收货电话");
                    break;
                }
                if (StringUtils.isEmpty(et_address.getText().toString())) {
                    Toasts.showTips(this, R.mipmap.tips_error, "收货地址不能为空");
                    break;
                }
                // Quantity must be non-empty and pass StringUtils.isNumber; it is sent as the raw
                // text, not as a parsed int.
                if (StringUtils.isEmpty(et_num.getText().toString()) || !StringUtils.isNumber(et_num.getText().toString())) {
                    Toasts.showTips(this, R.mipmap.tips_error, "请正确输入你要兑换的数量");
                    break;
                }
                requestBuy();
                break;
        }
    }

    private void requestBuy() {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("num", et_num.getText().toString());
        map.put("name", et_name.getText().toString());
        map.put("mobile", et_phone.getText().toString());
        map.put("addr", et_address.getText().toString());

        // Passes null as the third argument, where the other screens pass a progress text.
        ApiClient.requestNetHandle(this, AppConfig.request_buygift, null, map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "兑换详情:" + DecodeUtils.decodeUnicode(json));
                    // The reply is run through DecodeUtils.decodeUnicode before parsing. Status 6
                    // shows msg as success and closes the form; any other status shows msg as an
                    // error and keeps the form open.
                    String result = DecodeUtils.decodeUnicode(json);
                    try {
                        JSONObject object = new JSONObject(result);
                        status = object.getInt("status");
                        msg = object.getString("msg");
                        if (status == 6) {
                            Toasts.showTips(BuyGiftyActivity.this, R.mipmap.tips_success, msg);
                            finish();
                        } else {
                            Toasts.showTips(BuyGiftyActivity.this, R.mipmap.tips_error, msg);
                        }
                    } catch (JSONException e) {
                        // A reply that does not parse, or lacks status or msg, is only logged; the
                        // user sees no tip.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                // Passes 0 as the icon, unlike the mipmap icons used elsewhere.
                Toasts.showTips(BuyGiftyActivity.this,0, "请检查网路");
                L.d("TAG", "信息错误:"+msg);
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
