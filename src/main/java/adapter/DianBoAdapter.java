/*
 * Backs a grid of on-demand items, each with a title, description, publish date, view count and
 * thumbnail, plus a share button and a tap area. The type passed to the constructor chooses
 * between two paths: types 1 and 2 treat items as news, which open NewsDetialActivity and share a
 * detail-page link built from the item id, while any other type treats items as videos, which open
 * VideoPlayActivity and share the video address. getView reuses a row's views through a
 * DianBoHoder kept in the view's tag. The static shareMsg is a separate helper that sends text, or
 * an image file, through the system share chooser.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briravio.dongzhi.NewsDetialActivity;
import com.briravio.dongzhi.R;
import com.briravio.dongzhi.VideoPlayActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import entity.DianBoInfo;

import http.AppConfig;

import java.io.File;
import java.util.List;

import utils.L;

/**
 * 点播页面adapter
 */

public class DianBoAdapter extends BaseAdapter {
        private Context mContext;
       private  List<DianBoInfo.ListBean> infos;
       /**
        * Compared with 1 and 2 in both click handlers; either value selects the news path and
        * every other value selects the video path.
        */
       private int type;
       /**
        * Passed to the news detail screen as the "title" extra; the video path does not use it.
        */
       private String title;//栏目名称

    /**
     * The context must be an Activity, because the share button casts it to Activity before
     * opening the share panel.
     */
    public DianBoAdapter(Context context, List<DianBoInfo.ListBean> list,int type,String title){
        mContext = context;
        infos = list;
        this.type=type;
        this.title=title;
    }
    
    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DianBoHoder hoder;
        // A null view means no row is available for reuse, so a new one is inflated and its holder
        // is stored in the tag, where the else branch reads it back.
        if(view==null){
            hoder=new DianBoHoder();
            // The layout is inflated with no parent, so it is not attached here and the grid adds
            // it itself.
            view= LayoutInflater.from(mContext).inflate(R.layout.adapter_grid_dianbo,null);
            hoder.tv_read= (TextView) view.findViewById(R.id.tv_read_gd);
            hoder.tv_title= (TextView) view.findViewById(R.id.tv_title_gd);
            hoder.tv_main= (TextView) view.findViewById(R.id.tv_main_gd);
            hoder.tv_time= (TextView) view.findViewById(R.id.tv_time_gd);
            hoder.iv_yulan= (ImageView) view.findViewById(R.id.iv_pic_gd);
            hoder.iv_fx= (ImageView) view.findViewById(R.id.iv_fx);
            hoder.ll_dj= (LinearLayout) view.findViewById(R.id.ll_dj);//点击跳转视频播放
            view.setTag(hoder);
        }else {
            hoder= (DianBoHoder) view.getTag();
        }

        // A new listener is set on every getView call so that it captures this call's position,
        // even when the row view was first built for another item.
        hoder.iv_fx.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                //分享按钮点击-直播栏目要用直播栏目的分享地址
                    if(type==1|type ==2){
                        // For example, an item with id 12 shares the address
                        // AppConfig.request_xiangqing followed by "id=12"; the item title becomes
                        // the link description.
                        UMWeb web = new UMWeb(AppConfig.request_xiangqing + "id="+infos.get(position).getId());
                        web.setTitle("指尖东至");//标题
                        web.setThumb(new UMImage(mContext, R.drawable.img_logo));  //缩略图
                        web.setDescription(infos.get(position).getTitle());//描述
                        // Both branches open the same share panel with the same five platforms and
                        // the same callback; only the shared address differs.
                        new ShareAction((Activity) mContext).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE )
                                .setCallback(umShareListener)
                                .open();
                    }else {
                        //拼链接
                        UMWeb web = new UMWeb(AppConfig.mainUrl + infos.get(position).getXinsp());//视频路径地址
                        web.setTitle("指尖东至");//标题
                        web.setThumb(new UMImage(mContext, R.drawable.img_logo));  //缩略图
                        web.setDescription(infos.get(position).getTitle());//描述
                        new ShareAction((Activity) mContext).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE )
                                .setCallback(umShareListener)
                                .open();
                    }
            }
        });
        
        //点击整个跳转播放详情界面
        hoder.ll_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //视频地址拼接传值跳转播放
                if(infos.size()>0){
                    L.d("TAG","点播界面:"+infos.get(position).getXinsp());
                    if(type==1|type==2){
                        //跳转的是新闻图文播放的详情界面
                        mContext.startActivity(new Intent(mContext,NewsDetialActivity.class).putExtra("newsId",infos.get(position).getId()).putExtra("title",title));
                    }else {
                        // The player receives the full video address as "url" and the item id as
                        // "newsId".
                        mContext.startActivity(new Intent(mContext,VideoPlayActivity.class).putExtra("url",AppConfig.mainUrl+infos.get(position).getXinsp()).putExtra("newsId",infos.get(position).getId()));
                    }
                }
            
            }
        });
        
        //显示数据
        if(infos.get(position).getTitle()!=null&&infos.get(position).getTitle().length()>0){
            hoder.tv_title.setText(infos.get(position).getTitle());
        }
        if(infos.get(position).getDescription()!=null&&infos.get(position).getDescription().length()>0){
            hoder.tv_main.setText(infos.get(position).getDescription());
        }
        if(infos.get(position).getPubdate()!=null&&infos.get(position).getPubdate().length()>0){
            hoder.tv_time.setText(infos.get(position).getPubdate());
        }
        if(infos.get(position).getClick()!=null&&infos.get(position).getClick().length()>0){
            // The count is shown behind a fixed label, so a click value of "35" is displayed as
            // "热度:35".
            hoder.tv_read.setText("热度:"+infos.get(position).getClick());
        }
        // The thumbnail address is the photo base URL plus the item's relative picture path; Glide
        // shows the placeholder while it loads, and items without a path get that same placeholder
        // set directly.
        if(infos.get(position).getLitpic()!=null&&infos.get(position).getLitpic().length()>0){
            //图片借助第三库显示
            Glide.with(mContext)
                    .load(AppConfig.photomainUrl+infos.get(position).getLitpic())
                    .centerCrop()
                    .placeholder(R.drawable.meiyou)
                    .crossFade()
                    .into(hoder.iv_yulan);
        }else {
            hoder.iv_yulan.setImageResource(R.drawable.meiyou);
        }

       
        return view;
    }

    /**
     * 分享的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Successful shares are only logged with the platform name; nothing else in the
            // adapter reacts to share results.
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error is logged only when the callback supplies a throwable.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    
    /**
     * Plain holder for one grid cell's views, stored in the cell's tag so later getView calls can
     * reuse them.
     */
    class DianBoHoder{
        TextView tv_read,tv_title,tv_main,tv_time;
        ImageView iv_yulan,iv_fx;
        LinearLayout ll_dj;
    }
    
    
    /**
     * Builds an ACTION_SEND intent and opens the system chooser, using activityTitle as the
     * chooser title and passing msgTitle and msgText as the subject and body.
     */
    public static void shareMsg(Context context, String activityTitle,
                                String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path sends plain text; a path that names an existing regular file sends
        // that file as an image stream.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); //Image文件和视频文件分享的类型MIME，它们分别为：image/*、video/*
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*");
                // The file is passed as a file-scheme Uri built from its path.
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            } else {
                // A path that does not point to an existing regular file falls back to a
                // plain-text share.
                intent.setType("text/plain");
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // The new-task flag lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is the intent that actually gets started, so it receives the new-task flag
        // as well.
        context.startActivity(Intent.createChooser(intent, activityTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }
}
