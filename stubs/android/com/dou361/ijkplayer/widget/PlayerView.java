// Stand-in for dou361 ijkplayer's PlayerView: one live player, played by an android.widget.VideoView put into a box.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;

public class PlayerView {
    private static PlayerView instance;

    private final Activity activity;
    private final View rootView;
    private final ViewGroup box;
    private final int type;
    private final VideoView videoView;
    private int scaleType;
    private boolean forbidTouch;
    private boolean hideSteam;
    private boolean hideCenterPlayer;
    private OnPlayerBackListener playerBackListener;

    private PlayerView(Activity activity, View rootView, View box, int type) {
        this.activity = activity;
        this.rootView = rootView;
        this.box = (ViewGroup) box;
        this.type = type;
        videoView = new VideoView(activity);
        this.box.addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static PlayerView getInstance() {
        return instance;
    }

    public static PlayerView getInstance(Activity activity, View rootView, View box, int type) {
        if (instance != null) {
            instance.onDestroy();
        }
        instance = new PlayerView(activity, rootView, box, type);
        return instance;
    }

    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        forbidTouch = forbid;
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        hideSteam = hide;
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        hideCenterPlayer = hide;
        return this;
    }

    public PlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        playerBackListener = listener;
        return this;
    }

    public PlayerView setPlaySource(String url) {
        videoView.setVideoURI(Uri.parse(url));
        return this;
    }

    public void startPlay() {
        videoView.start();
    }

    public void pausePlay() {
        videoView.pause();
    }

    public void stopPlay() {
        videoView.stopPlayback();
    }

    public void onDestroy() {
        videoView.stopPlayback();
        box.removeView(videoView);
        if (instance == this) {
            instance = null;
        }
    }
}
