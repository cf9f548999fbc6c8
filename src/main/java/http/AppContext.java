package http;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.UserInfo;

import utils.StringUtils;

/**
 * The application: keeps the logged-in user and the server's session cookie for this run, and sets up the image loader.
 */
public class AppContext extends Application {
    private static AppContext instance;
    private UserInfo userInfo;
    private String cookie;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * True once a user's info has been fetched after a login.
     */
    public boolean checkUser() {
        return userInfo != null && !StringUtils.isEmpty(userInfo.getUserid());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    String getCookie() {
        return cookie;
    }

    void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
