/*
 * Plays the stream in the "url" extra with the ijkplayer PlayerView inside video_box, titled from
 * the "title" extra or "视频播放" when none is passed. Playback starts in onCreate, pauses in onPause
 * and is released in onDestroy.
 */
package com.briravio.dongzhi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dou361.ijkplayer.widget.PlayerView;

/**
 * 视频播放: 播放 url, 标题栏显示 title
 */
public class VideoPlayActivity extends Activity {
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title == null ? "视频播放" : title);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View root = findViewById(android.R.id.content);
        playerView = PlayerView.getInstance(this, root, findViewById(R.id.video_box), 1)
                .setPlaySource(getIntent().getStringExtra("url"));
        playerView.startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pausePlay();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, while the activity is still intact.
        playerView.onDestroy();
        super.onDestroy();
    }
}
