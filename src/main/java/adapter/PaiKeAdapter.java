/*
 * Binds a list of short-video items into rows that show a title, a cover image, a play button and
 * a share button, and keeps at most one embedded player alive across the whole list. Tapping play
 * hands the row's video container to setPlayerView. That method hides the previous container and
 * destroys the previous player before it creates a new one in the tapped container. The per-item
 * play flag then marks that row alone, so recycled rows show the container only for it. The
 * constructor and the share handler cast the context to Activity, so it must be one.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.briravio.dongzhi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sinping.iosdialog.animation.BaseAnimatorSet;
import com.sinping.iosdialog.animation.BounceEnter.BounceTopEnter;
import com.sinping.iosdialog.dialogsamples.utils.ViewFindUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import entity.PaiKeList;

import http.AppConfig;

import java.io.File;
import java.util.List;

public class PaiKeAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /**
     * The single player currently in use. It is null until the first play tap and is replaced and
     * destroyed by each later setPlayerView call.
     */
    PlayerView playerView = null;
    private Context mContext;
    private int id = 0;
    /**
     * The video container that hosts playerView, kept so the next setPlayerView call can hide it.
     */
    View view_2 = null;
    private Activity activity;


    /**
     * The item list is held by reference, and getView writes the play flags back into its items.
     */
    public PaiKeAdapter(Context context, List<PaiKeList.ListBean> beanList, Activity activity) {
        this.activity = activity;
        mContext = context;
        this.beanList = beanList;
        listContainer = LayoutInflater.from(context);
        bas_in = new BounceTopEnter();
        elv = ViewFindUtils.find(((Activity) context).getWindow().getDecorView(), R.id.elv);
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public PaiKeList.ListBean getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    private List<PaiKeList.ListBean> beanList;

    /**
     * Share callbacks only log: the platform on a result, and the error message when one is given.
     * Start and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Reuses the holder of a recycled view when one is passed in, then rebinds every field,
     * because the recycled view still shows the previous item's text, image and video-box state.
     */
    @Override
    public View getView(final int position,
            View convertView, ViewGroup viewGroup) {
        PaiKeDataHoder hoder;
        final PaiKeDataHoder finalHoder;
        if (convertView == null) {
            hoder = new PaiKeDataHoder();
            convertView = listContainer.inflate(R.layout.adapter_paike_main, null);
            hoder.tv_title = convertView.findViewById(R.id.tv_title_p);
            hoder.iv_share = convertView.findViewById(R.id.iv_share_p);
            hoder.iv_yulan = convertView.findViewById(R.id.iv_yulan_p);
            hoder.iv_pause = convertView.findViewById(R.id.iv_pause_p);
            hoder.app_video_box = convertView.findViewById(R.id.app_video_box);
            hoder.parentPanel = convertView.findViewById(R.id.parentPanel);
            convertView.setTag(hoder);
        } else {
            hoder = (PaiKeDataHoder) convertView.getTag();
        }

        // A null or empty title clears the text the recycled row view held.
        if (beanList.get(position).getTitle() != null && beanList.get(position).getTitle().length() > 0) {
            hoder.tv_title.setText(beanList.get(position).getTitle());
        } else {
            hoder.tv_title.setText("");
        }
        // A null or empty cover path falls back to the bundled placeholder, so a recycled row
        // never keeps another item's picture.
        if (beanList.get(position).getLitpic() != null && beanList.get(position).getLitpic()
                .length() > 0) {
            ImageLoader.getInstance()
                    .displayImage(AppConfig.photomainUrl + beanList.get(position)
                            .getLitpic(), hoder.iv_yulan);
        } else {
            hoder.iv_yulan.setImageResource(R.drawable.img_spfm);
        }

        // Reset to INVISIBLE first so a recycled row never keeps another item's video box; only an
        // item whose play flag is true shows it.
        hoder.app_video_box.setVisibility(View.INVISIBLE);
        if (beanList.get(position).getPlay() != null && beanList.get(position).getPlay()) {
            hoder.app_video_box.setVisibility(View.VISIBLE);
        }
        // 播放按钮 -> 视频容器 -> 条目视图，供 setPlayerView 取用
        hoder.iv_pause.setTag(hoder.app_video_box);
        hoder.app_video_box.setTag(convertView);

        // Copied into a final local so the anonymous listener can reach this row's views.
        finalHoder = hoder;
        hoder.iv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is the video container set above. setPlayerView stops any earlier player
                // and builds a new one inside that container.
                setPlayerView((View) view.getTag());
                finalHoder.app_video_box.setVisibility(View.VISIBLE);
                playerView.setPlaySource(AppConfig.mainUrl + beanList.get(position).getPaivido());
                playerView.startPlay();

                // Clear every flag, then set only this position, so later rebinds show the video
                // box just for the row now playing.
                for (int i = 0; i < beanList.size(); i++) {
                    beanList.get(i).setPlay(false);
                }
                beanList.get(position).setPlay(true);
            }
        });
        hoder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared link is the server base URL plus the item's video path, not its
                // cover, and the item title becomes the description.
                String newsTitle = beanList.get(position).getTitle();
                String litpic = beanList.get(position).getPaivido();

                // 分享
                UMWeb web = new UMWeb(AppConfig.mainUrl + litpic);
                web.setTitle("指尖东至");
                // 分享文章名称和封面
                web.setThumb(new UMImage(mContext, R.drawable.img_logo));
                web.setDescription(newsTitle);
                // Offers five platforms in the share panel, and outcomes go to umShareListener.
                new ShareAction((Activity) mContext).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener).open();
            }

        });


        return convertView;
    }


    /*
     * 调用系统分享
     */
    public static void shareMsg(Context mContext, String activityTitle, String msgTitle,
            String msgText, String imgPath) {
        // Falls back to a plain-text share when imgPath is null, empty, or does not name an
        // existing regular file. Otherwise the file is attached as an image stream.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*");
                Uri uri = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.setType("text/plain"); // 图片不存在时只分享文字
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK is set on both the send intent and the chooser so this can be started from a
        // context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent, activityTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }


    /**
     * Before a new player is created in convertViews, the old container is hidden and the old
     * player is stopped and destroyed. convertViews' tag must hold the row view.
     */
    private void setPlayerView(final View convertViews) {

        if (view_2 != null) {
            view_2.setVisibility(View.INVISIBLE);
        }

        if (playerView != null) {
            playerView.stopPlay();
            playerView.onDestroy();
            convertViews.setVisibility(View.VISIBLE);
            playerView = null;
        }

        view_2 = convertViews;

        // The arguments are the activity, the row view taken from the container's tag, and the
        // container itself.
        playerView = PlayerView.getInstance(activity, (View) convertViews.getTag(), convertViews, 2);
        playerView.setScaleType(0)
                .setPlayerBackListener(new OnPlayerBackListener() {
                    @Override
                    public void onPlayerBack() {
                        // Back pressed while not in landscape pauses playback and hides the
                        // container; in landscape nothing happens here.
                        int i = mContext.getResources().getConfiguration().orientation;
                        if(i!=Configuration.ORIENTATION_LANDSCAPE) {
                            playerView.pausePlay();
                            convertViews.setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .forbidTouch(false)
                .hideSteam(true)
                .hideCenterPlayer(true);
    }

    private BaseAnimatorSet bas_in;


    private ExpandableListView elv;

    /**
     * 列表条目的视图缓存
     */
    class PaiKeDataHoder {

        /**
         * Filled once when a row view is inflated and stored as its tag, so recycled rows skip
         * findViewById.
         */
        TextView tv_title;
        ImageView iv_yulan, iv_pause, iv_share;
        RelativeLayout app_video_box;
        LinearLayout parentPanel;
    }

}
