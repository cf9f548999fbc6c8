/*
 * Drives the first step of phone sign-up: the user enters a number, asks for an SMS code, then
 * submits the code to be checked. Both buttons pass the same phone check and go through
 * requestCode to one endpoint, which sends or verifies depending on whether a code is included.
 * Subclasses change the screen by overriding keep, titleText and nextStep, which onCreate and the
 * success callback call instead of fixed behaviour.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import entity.StatusInfo;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.Toasts;

/**
 * 注册第一步: 手机号和短信验证码; 服务器核对验证码后进入第二步(设置密码)
 */
public class Activity_zhuce_1 extends Activity implements View.OnClickListener {
    /**
     * Set by keep() during onCreate, giving a static reference to this screen; a subclass that
     * overrides keep leaves it untouched.
     */
    static Activity Activity_zhuce_1_2 = null;
    protected Context mContext;
    private EditText ed_phone, ed_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce_1);
        mContext = this;
        // Called after the layout and mContext are set and before the title and fields are bound.
        keep();
        ((TextView) findViewById(R.id.tv_title)).setText(titleText());
        ed_phone = (EditText) findViewById(R.id.ed_phone_z);
        ed_code = (EditText) findViewById(R.id.ed_code_z);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_getcode_z).setOnClickListener(this);
        findViewById(R.id.tv_next_z).setOnClickListener(this);
    }

    protected void keep() {
        Activity_zhuce_1_2 = this;
    }

    protected String titleText() {
        return "手机注册";
    }

    /**
     * 验证码核对成功后的下一步
     */
    protected void nextStep(String phone) {
        startActivity(new Intent(mContext, Activity_zhuce_2.class).putExtra("Phone_num", phone));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_getcode_z:
            case R.id.tv_next_z:
                if (!StringUtils.isMobileNum(ed_phone.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入正确的手机号!");
                    return;
                }
                // Only the Next button needs a code; asking for one needs just a valid number.
                if (view.getId() == R.id.tv_next_z && StringUtils.isEmpty(ed_code.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入验证码!");
                    return;
                }
                // true for Next, so the request carries the code and a success moves on; false for
                // the get-code button, which only asks for the SMS.
                requestCode(view.getId() == R.id.tv_next_z);
                break;
        }
    }

    /**
     * 不带验证码时请服务器发送短信, 带验证码时请服务器核对
     */
    private void requestCode(final boolean check) {
        // Read once and captured by the callback, so nextStep gets the number that was submitted
        // even if the field is edited while the request is running.
        final String phone = ed_phone.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        if (check) {
            map.put("code", ed_code.getText().toString());
        }
        ApiClient.requestNetHandle(mContext, AppConfig.request_pwdcode, check ? "验证中..." : "发送中...", map,
                new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "验证码返回数据:" + json);
                    StatusInfo info = JSON.parseObject(json, StatusInfo.class);
                    // Status 1 means success in both modes and the server's msg is shown either
                    // way; only a verified code (check true) advances, so a successful send just
                    // shows the tip.
                    if (info.getStatus() == 1) {
                        Toasts.showTips(mContext, R.mipmap.tips_success, info.getMsg());
                        if (check) {
                            nextStep(phone);
                        }
                    } else {
                        Toasts.showTips(mContext, R.mipmap.tips_error, info.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Any request failure shows a fixed network hint rather than the server's message.
                Toasts.showTips(mContext, R.mipmap.tips_error, "请检查网络");
            }
        });
    }

    @Override
    public Resources getResources() {
        // Each call resets the resources to a default Configuration, whose font scale is 1, so
        // text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
