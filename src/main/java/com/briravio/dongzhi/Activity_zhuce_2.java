/*
 * Second registration step: the user sets a password for a phone number handed over by the
 * previous step. The two password fields are checked, then a register request is sent through
 * ApiClient. On a success status the screen broadcasts the new credentials inside the app, closes
 * the first step through its static reference and closes itself.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import entity.RegisterStatusInfo;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.Toasts;

public class Activity_zhuce_2 extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private Context mContext;
    private EditText code_num_sr, Code_num_check;
    /**
     * Comes from the "Phone_num" extra and is sent as "userid".
     */
    private String Phone_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce_2);
        mContext = this;
        // If extras exist but carry no Phone_num, finish is requested; initView still runs
        // afterwards because finish does not return early.
        if (getIntent().getExtras() != null) {
            Phone_num = getIntent().getStringExtra("Phone_num");
            if (Phone_num == null) {
                finish();
            }
        }
        initView();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("手机注册");
        code_num_sr = (EditText) findViewById(R.id.code_num_sr);
        Code_num_check = (EditText) findViewById(R.id.Code_num_check);
        findViewById(R.id.code_code_submit).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.code_code_submit:
                // Checks run in order and stop at the first failure. The password length must be 6
                // to 12 inclusive: 5 or 13 characters are rejected, 6 and 12 pass.
                if (StringUtils.isEmpty(code_num_sr.getText().toString()) || code_num_sr.getText().length() < 6||code_num_sr.getText().length()>12) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入6~12位密码!");
                    return;
                }
                if (StringUtils.isEmpty(Code_num_check.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入确认密码!");
                    return;
                }
                // Compares the two texts exactly, so trailing spaces count as a difference.
                if (!code_num_sr.getText().toString().equals(Code_num_check.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "两次密码不一致!");
                    return;
                }
                registerUserInfo();
                break;
        }
    }

    private void registerUserInfo() {

        Map<String, Object> map = new HashMap<>();
        map.put("userid", Phone_num);
        // uname is always sent as "admin" and agree as "1"; only userid and the passwords vary.
        map.put("uname", "admin");
        map.put("pwd", code_num_sr.getText().toString());
        map.put("pwdc", Code_num_check.getText().toString());
        map.put("agree","1");
        ApiClient.requestNetHandle(mContext, AppConfig.request_register, "注册中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                   RegisterStatusInfo info= JSON.parseObject(json, RegisterStatusInfo.class);
                    // Status 9 or 10 counts as success. Any other status shows the server's msg
                    // with the error icon and leaves the screen open.
                    if(info.getStatus()==9||info.getStatus()==10){
                        Toasts.showTips(mContext,R.mipmap.tips_success,info.getMsg());
                        // The "regLogin" broadcast stays inside this app (LoginActivity's local
                        // receiver). It carries the new credentials so they can be used to log in.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("regLogin").setPackage(getPackageName()).putExtra("username",Phone_num).putExtra("password",code_num_sr.getText().toString()));
                        // Finishes the first registration step through its static field before
                        // finishing this one, so both screens close.
                        Activity_zhuce_1.Activity_zhuce_1_2.finish();
                        finish();
                    }else{
                        Toasts.showTips(mContext,R.mipmap.tips_error,info.getMsg());
                    }

                    // Logs the raw reply only after it has been handled, and only when json is not
                    // null.
                    L.d("TAG", "注册返回数据:" + json);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Resets the font scale to 1 each time resources are fetched, as the other screens do.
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
