/*
 * Second step of a password reset: checks that the new password and its confirmation are filled in
 * and equal, then posts both with step "2" to the reset endpoint. A status of 8 in the reply
 * closes the login and message-check screens held in static fields and opens a new LoginActivity.
 * Any other status shows the server's message.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
 *修改密码
 */

public class ForPwd2Activity extends Activity implements View.OnClickListener{

    /**
     * Stored in onCreate so the anonymous listener callbacks can show tips through this activity.
     */
    private Context mContext;
    private EditText ed_pwd, ed_cpwd;
    private TextView tv_title;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_pwd2);
        mContext=this;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.bt_cpwd2).setOnClickListener(this);
        ed_pwd= (EditText) findViewById(R.id.ed_pwd_p2);
        ed_cpwd= (EditText) findViewById(R.id.ed_cpwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_cpwd2:
                // Checks run in order and stop at the first failure: empty new password, empty
                // confirmation, then mismatch; only two equal non-empty strings reach the request.
                // The comparison is exact, so "abc" and "abc " differ.
                if (StringUtils.isEmpty(ed_pwd.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入新密码");
                } else if (StringUtils.isEmpty(ed_cpwd.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入确认密码");
                } else if (!ed_pwd.getText().toString().equals(ed_cpwd.getText().toString())) {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "两次密码不一致,请重新输入!");
                } else {
                    requestNextStep();
                }
                break;
        }
    }

    private void requestNextStep() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("step", "2");
        map.put("pwd", ed_pwd.getText().toString());
        map.put("pwdc", ed_cpwd.getText().toString());
        ApiClient.requestNetHandle(this, AppConfig.modify_findpwd, "提交中...", map, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                if(data!=null){
                    L.d("TAG", "第二步返回的信息:"+data);
                    // The body is parsed as it arrives, without the Unicode decoding the other
                    // screens apply.
                    StatusInfo resultStu = JSON.parseObject(data, StatusInfo.class);
                    // 8 is the only status handled as success; for any other status the +"" turns
                    // a null message into the text "null".
                    if(resultStu.getStatus()==8) {
                        Toasts.showTips(mContext, R.mipmap.tips_success, resultStu.getMsg());
                        // Both static references must hold live activities here, since finish() is
                        // called on them directly; a fresh LoginActivity then replaces this
                        // screen.
                        LoginActivity.LoginActivity_2.finish();
                        Activity_messagecheck.messageActivity.finish();
                        startActivity(new Intent(mContext,LoginActivity.class));
                        finish();
                    }else {
                        Toasts.showTips(mContext, R.mipmap.tips_error, resultStu.getMsg()+"");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(mContext, R.mipmap.tips_error, msg);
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
