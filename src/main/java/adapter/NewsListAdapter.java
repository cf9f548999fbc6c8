/*
 * Binds NewsInfo items to news rows showing title, publish date, a "阅读:" read count and a picture
 * loaded by Glide, and gives each row a click handler. A row whose lianjie link is set opens
 * WebActivity on that link with the item's own title; other rows open NewsDetialActivity with the
 * item id and the column name the adapter holds. Rows are recycled through a holder kept in the
 * view's tag.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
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
import com.briravio.dongzhi.WebActivity;

import entity.NewsInfo;

import http.AppConfig;

import java.util.List;

/**
 * 新闻列表adapter: 点击条目打开文章详情, 带链接的广告条目打开网页
 */
public class NewsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsInfo> infos;
    private String title;//栏目名称

    public NewsListAdapter(Context context, List<NewsInfo> list, String title) {
        mContext = context;
        infos = list;
        this.title = title;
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
        NewsHoder hoder;
        if (view == null) {
            hoder = new NewsHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_news, null);
            hoder.ll_news = (LinearLayout) view.findViewById(R.id.ll_news);
            hoder.iv_news = (ImageView) view.findViewById(R.id.iv_news);
            hoder.tv_title = (TextView) view.findViewById(R.id.tv_news_title);
            hoder.tv_time = (TextView) view.findViewById(R.id.tv_news_time);
            hoder.tv_click = (TextView) view.findViewById(R.id.tv_news_click);
            view.setTag(hoder);
        } else {
            hoder = (NewsHoder) view.getTag();
        }
        final NewsInfo info = infos.get(position);
        hoder.tv_title.setText(info.getTitle());
        hoder.tv_time.setText(info.getPubdate());
        hoder.tv_click.setText("阅读:" + info.getClick());
        // The else branch is needed because a recycled row still shows the previous item's
        // picture; meiyou is also Glide's placeholder while the real picture loads.
        if (info.getLitpic() != null && info.getLitpic().length() > 0) {
            Glide.with(mContext).load(AppConfig.photomainUrl + info.getLitpic()).centerCrop()
                    .placeholder(R.drawable.meiyou).crossFade().into(hoder.iv_news);
        } else {
            hoder.iv_news.setImageResource(R.drawable.meiyou);
        }
        // A new listener is set on every bind, so a recycled row opens the item now at this
        // position, captured in the final info, not the one it showed before.
        hoder.ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty lianjie marks an item that links out, such as an advert; null or ""
                // falls through to the article screen.
                if (info.getLianjie() != null && info.getLianjie().length() > 0) {
                    mContext.startActivity(new Intent(mContext, WebActivity.class)
                            .putExtra("url", info.getLianjie()).putExtra("title", info.getTitle()));
                } else {
                    // Passes the column name rather than the item title, because
                    // NewsDetialActivity puts this extra in its top bar.
                    mContext.startActivity(new Intent(mContext, NewsDetialActivity.class)
                            .putExtra("newsId", info.getId()).putExtra("title", title));
                }
            }
        });
        return view;
    }

    class NewsHoder {
        LinearLayout ll_news;
        ImageView iv_news;
        TextView tv_title, tv_time, tv_click;
    }
}
