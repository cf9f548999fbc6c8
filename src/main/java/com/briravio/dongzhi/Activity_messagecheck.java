/*
 * Reuses the registration first step as the forgot-password first step, swapping only the title,
 * the static field it records itself in, and the screen opened once the code checks out.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.content.Intent;

/**
 * 忘记密码第一步: 与注册第一步相同的手机号和短信验证码, 核对后进入第二步(设置新密码)
 */
public class Activity_messagecheck extends Activity_zhuce_1 {
    static Activity messageActivity = null;

    @Override
    protected void keep() {
        messageActivity = this;
    }

    @Override
    protected String titleText() {
        return "忘记密码";
    }

    @Override
    protected void nextStep(String phone) {
        startActivity(new Intent(mContext, ForPwd2Activity.class));
    }
}
