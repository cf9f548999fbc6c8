/*
 * Holds the app's endpoint address strings and one helper that shows a progress dialog. Most
 * endpoints are built by joining a path onto mainUrl during class initialization, in the order the
 * fields are written. Each one therefore keeps the mainUrl value from that moment, and a later
 * change to mainUrl does not update it. A few fields hold fixed outside addresses that the
 * property never affects. A trailing '?' lets query pairs be appended with no further separator,
 * and two endpoints already carry dopost=save.
 */
package http;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Every endpoint field is public and static, and all but shak_set and request_jifen are non-final.
 * Any code can therefore repoint a single endpoint at runtime without changing mainUrl.
 */
public class AppConfig {
    /**
     * The server's address: the system property "dongzhi.mainUrl" when set, read before the URLs below are built.
     */
    public static String mainUrl = System.getProperty("dongzhi.mainUrl", "http://203.0.113.10/");
    /**
     * Reads the same property and default as mainUrl, so the two start out equal. They are
     * separate non-final fields, so reassigning one leaves the other unchanged.
     */
    public static String photomainUrl = System.getProperty("dongzhi.mainUrl", "http://203.0.113.10/");

    /**
     * 视频投稿
     */
    public static String request_shipin = AppConfig.mainUrl + "/app/shipin.php";
    /**
     * 视频删除
     */
    public static String video_delete = AppConfig.mainUrl + "/app/del_shipin.php?";
    /**
     * 视频空间列表
     */
    public static String video_list = AppConfig.mainUrl + "/app/list_shipin.php?";

    /**
     * 启动画面接口
     */
    public static String request_appqidong = AppConfig.mainUrl + "/app/adv.php?";

    /**
     * 视频列表
     */
    public static String request_shipin_list = AppConfig.mainUrl + "app/list_shipin.php?";

    /**
     * 视频删除
     */
    public static String request_shipin_del = AppConfig.mainUrl + "app/del_shipin.php?";
    /**
     * 版本更新接口
     */
    public static String request_update = AppConfig.mainUrl + "/app/version.php";
    /**
     * 注册接口
     */
    public static String request_register = AppConfig.mainUrl + "/app/reg.php";
    /**
     * 登录接口
     */
    public static String request_login = AppConfig.mainUrl + "/app/login.php";
    /**
     * 登录获取用户信息
     */
    public static String request_userinfo = AppConfig.mainUrl + "/app/userinfo.php";
    /**
     * 用户资料修改
     */
    public static String modify_userinfo = AppConfig.mainUrl + "/app/userinfo_edit.php";
    /**
     * 找回密码接口
     */
    public static String modify_findpwd = AppConfig.mainUrl + "/app/reset_pwd.php";
    /**
     * 退出登录
     */
    public static String request_quit = AppConfig.mainUrl + "/app/quit.php";

    /**
     * 手机验证码
     */
    public static String request_pwdcode = AppConfig.mainUrl + "/app/mcode.php";

    /**
     * 我的首页数据接口
     */
    public static String request_news = AppConfig.mainUrl + "/app/slides.php";

    /**
     * 文章详情
     */
    public static String request_xiangqing = "http://www.tvstation.example/app/share.php?";
    /**
     * 要闻_新闻_交往ke列表接口
     */
    public static String request_newslist = AppConfig.mainUrl + "/app/list.php";
    /**
     * 要闻_新闻_交往ke_评论切换视频列表接口
     */
    public static String request_newsvideolist = AppConfig.mainUrl + "/app/video.php";
    /**
     * 要闻_新闻_交往ke_评论详细接口
     */
    public static String request_newsdata = AppConfig.mainUrl + "/app/view.php";

    /**
     * 我的-直播接入接口
     */
    public static String request_zhibo = AppConfig.mainUrl + "/app/zhibo.php";

    /**
     * 我的-直播列表接口
     */
    public static String request_zhiBoList = AppConfig.mainUrl + "/app/jmd.php";

    /**
     * 我的-直播节目列表接口
     */
    public static String request_paiKe = AppConfig.mainUrl + "/app/paike.php";

    /**
     * 我的中心数据接口
     */
    public static String request_Center = AppConfig.mainUrl + "/app/index.php";

    /**
     * 礼品中心——礼品列表
     */
    public static String request_shop = AppConfig.mainUrl + "/app/list_gift.php?";

    /**
     * 礼品中心——礼品详细页面
     */
    public static String request_giftview = AppConfig.mainUrl + "/app/view_gift.php?";

    /**
     * 我的礼品——兑换接口
     */
    public static String request_buygift = AppConfig.mainUrl + "/app/buy_gift.php?dopost=save";

    /**
     * 我的礼品——我的礼品列表接口
     */
    public static String request_mygift = AppConfig.mainUrl + "/app/my_gift.php?";

    /**
     * 我的礼品——我的礼品详细接口
     */
    public static String request_mygiftView = AppConfig.mainUrl + "/app/view_my_gift.php?";

    /**
     * 摇一摇主题信息接口
     */
    public static String request_theme = AppConfig.mainUrl + "/app/theme.php?";

    /**
     * Like request_jifen below it, this value is final and cannot be reassigned. Its address is
     * still fixed from mainUrl when the class loads.
     */
    public static final String shak_set = AppConfig.mainUrl + "/app/shak_set.php";
    /**
     * 积分获取接口
     */
    public static final String request_jifen = AppConfig.mainUrl + "/app/scores.php";
    /**
     * 用户中心——视频列表接口
     */
    public static String request_videolist = AppConfig.mainUrl + "/app/video.php";
    /**
     * 视频评论切换视频列表接口
     */
    public static String request_video = AppConfig.mainUrl + "/app/view_video.php";
    /**
     * 评论列表接口
     */
    public static String request_CommentList = AppConfig.mainUrl + "/app/feedback.php";
    /**
     * 评论发表接口（回复接口）
     */
    public static String request_postCom = AppConfig.mainUrl + "/app/feedback.php?dopost=save";

    /**
     * 机票查询
     */
    public static String request_air = "http://www.airchina.com.cn/";
    /**
     * 号码查询
     */
    public static String request_haoma = "http://haoma.baidu.com/search";

    /**
     * 违章查询
     */
    public static String request_weizhang = "http://m2.weizhang8.cn/";

    /**
     * 天气查询
     */
    public static String request_tianqi = "http://wx.weather.com.cn/mweather/101221702.shtml#1";

    /**
     * 路况查询
     */
    public static String request_lukuang = "http://lukuang.gaosubao.com/";

    /**
     * 影视查询
     */
    public static String request_yingshi = "http://www.liebiao.com/abcxjs4mt/";

    /**
     * 车票查询
     */
    public static String request_chepiao = "http://huochepiao.tieyou.com/";


    /**
     * Creates, configures and shows a ProgressDialog in one call, then returns it. The caller owns
     * the dialog and must dismiss it when the work ends. The context must be able to host a dialog
     * window, such as an Activity.
     */
    public static ProgressDialog showWaiting(String msg, Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msg);
        // Touches outside the dialog no longer close it. The back key can still cancel it, because
        // cancelable keeps its default value.
        pd.setCanceledOnTouchOutside(false);
        // show() runs before the return, so the dialog is already visible when the caller receives
        // it.
        pd.show();
        return pd;
    }
}
