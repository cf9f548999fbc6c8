/*
 * Member login screen: the user types an account and password, and the code checks that both are
 * filled and posts them to the login endpoint. On success it fetches and stores the user's profile
 * before closing. A local broadcast with action regLogin can carry a username and password, which
 * are put into the fields and submitted the same way. The receiver is registered in onCreate and
 * unregistered in onDestroy. Activity results are forwarded to Umeng's UMShareAPI, and
 * getResources pins the font scale to the default.
 */
package com.briravio.dongzhi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import entity.RegisterStatusInfo;
import entity.UserInfo;

import http.ApiClient;
import http.AppConfig;
import http.AppContext;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.Toasts;

/**
 * Desc:登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private Context mContext;
    /**
     * Last username and password received through the regLogin broadcast.
     */
    private String username;
    private String password;
    private EditText ed_phone;//帐号输入框
    private EditText ed_pwd;//密码输入框
    /**
     * Static reference, set to this instance in onCreate.
     */
    static Activity LoginActivity_2 = null;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        LoginActivity_2 = this;
        initView();
        registerBroadcastReceiver();
    }
    /**
     * 动态注册广播 (in-app only: other apps cannot send it)
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("regLogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("会员登录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register_l).setOnClickListener(this);
        findViewById(R.id.tv_forpwd_l).setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone_l);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd_l);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_login://登录
                // The account is checked first, so with both fields empty only the account tip
                // shows. The request is sent only when both pass StringUtils.isEmpty.
                if(StringUtils.isEmpty(ed_phone.getText().toString())){
                    Toasts.showTips(LoginActivity.this,R.mipmap.tips_error,"请输入帐号");
                    return;
                }
                if(StringUtils.isEmpty(ed_pwd.getText().toString())){
                    Toasts.showTips(LoginActivity.this,R.mipmap.tips_error,"请输入密码");
                    return;
                }
                requestLogin();
                break;
            case R.id.tv_register_l://会员注册
                startActivity(new Intent(this,Activity_zhuce_1.class));
                break;
            case R.id.tv_forpwd_l://忘记密码
                startActivity(new Intent(this,Activity_messagecheck.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current field texts as userid and pwd, passing 登录中... as ApiClient's message
     * argument.
     */
    private void requestLogin() {
        Map<String,Object> map = new HashMap<>();
        map.put("userid",ed_phone.getText().toString());
        map.put("pwd",ed_pwd.getText().toString());
        ApiClient.requestNetHandle(mContext, AppConfig.request_login, "登录中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    RegisterStatusInfo statusinfo = JSON.parseObject(json, RegisterStatusInfo.class);
                    // Status 6 is treated as a successful login. Any other status shows the
                    // server's msg with the error icon.
                    if (statusinfo.getStatus() == 6) {
                        Toasts.showTips(mContext, R.mipmap.tips_success, statusinfo.getMsg());
                        // Only the account id is kept in dongzhiUserInfo, and remove drops any
                        // stored pwd. commit writes synchronously before the profile request
                        // starts.
                        SharedPreferences userinfo = getSharedPreferences("dongzhiUserInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor usereditor = userinfo.edit();
                        usereditor.putString("userid",ed_phone.getText().toString());
                        usereditor.remove("pwd");
                        usereditor.commit();
                        // The profile request is chained here so it runs only after a successful
                        // login.
                        requestLUserInfo();
                    } else {
                        Toasts.showTips(mContext, R.mipmap.tips_error, statusinfo.getMsg());
                    }
                    L.d("TAG","登录返回数据:"+json);
                }
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }

    private void requestLUserInfo() {
        ApiClient.requestNetHandle(mContext, AppConfig.request_userinfo, "", null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    L.d("TAG","登录用户数据:"+result);
                    // The screen closes only after the profile is stored through AppContext, so a
                    // failed profile request leaves the user on the login screen.
                    UserInfo userInfo = JSON.parseObject(result,UserInfo.class);
                    AppContext.getInstance().saveUserInfo(userInfo);
                    ((Activity)mContext).finish();
                }
            }

            @Override
            public void onFailure(String result) {
                L.d("TAG","获取用户数据失败:"+result);
            }
        });
    }
    /**
     * 注册登录广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Only regLogin intents with extras are handled. Both values must be non-empty before
            // the fields are filled and requestLogin runs, and requestLogin reads them back from
            // the fields.
            if (action.equals("regLogin") && intent.getExtras() != null) {
                username = intent.getExtras().getString("username");
                password = intent.getExtras().getString("password");
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    ed_phone.setText(username);
                    ed_pwd.setText(password);
                    requestLogin();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate: same LocalBroadcastManager and same receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    /*强制禁止字体随系统变化*/
    @Override
    public Resources getResources() {
        // A fresh default Configuration has fontScale 1. Applying it on every call keeps text at
        // its default size regardless of the system font setting.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
    //第三方登录

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            L.d("TAG","用户信息"+data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UMShareAPI so that Umeng can deliver the result of its
        // authorization screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
