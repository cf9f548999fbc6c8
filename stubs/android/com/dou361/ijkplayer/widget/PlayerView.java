// Stand-in for dou361 ijkplayer's PlayerView: one live player, played by an android.widget.VideoView put into a box,
// with a back control (返回) on top of it, as the player's top bar has.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;

public class PlayerView {
    private static PlayerView instance;

    private final ViewGroup box;
    private final VideoView videoView;
    private final TextView back;
    private OnPlayerBackListener playerBackListener;

    private PlayerView(Activity activity, View box) {
        this.box = (ViewGroup) box;
        videoView = new VideoView(activity);
        this.box.addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back = new TextView(activity);
        back.setText("返回");
        back.setTextColor(0xFFFFFFFF);
        back.setBackgroundColor(0x99000000);
        back.setPadding(24, 12, 24, 12);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerBackListener != null) {
                    playerBackListener.onPlayerBack();
                }
            }
        });
        this.box.addView(back, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static PlayerView getInstance() {
        return instance;
    }

    public static PlayerView getInstance(Activity activity, View rootView, View box, int type) {
        if (instance != null) {
            instance.onDestroy();
        }
        instance = new PlayerView(activity, box);
        return instance;
    }

    /**
     * This stub ignores the scale type and changes nothing, while the library's player applies it
     * to the video's display.
     */
    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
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
        box.removeView(back);
        if (instance == this) {
            instance = null;
        }
    }
}
