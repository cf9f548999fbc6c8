/*
 * Lists local videos held as BitmapEntity values, one recycled row each with title, size in
 * megabytes, an mm:ss duration and a thumbnail. Rows reuse a ViewHolder stored in the view tag.
 * Thumbnails are decoded from their file path on every bind, with a bundled image when an entry
 * has no thumbnail path.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.dongzhi.R;

import entity.BitmapEntity;

import java.util.List;
import java.util.Locale;

/**
 * 本地视频adapter: 标题, 大小, 时长, 有缩略图时显示缩略图
 */
public class VideodetailListviewAdapter extends BaseAdapter {
    private List<BitmapEntity> list;
    private LayoutInflater layoutInflater;

    public VideodetailListviewAdapter(Context context, List<BitmapEntity> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_local_video, null);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.local_title);
            viewHolder.tv_size = (TextView) view.findViewById(R.id.local_size);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.local_time);
            viewHolder.iv = (ImageView) view.findViewById(R.id.local_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BitmapEntity entity = list.get(i);
        viewHolder.tv_title.setText(entity.getTitle());
        // Bytes to megabytes with two decimals: 5,242,880 / 1024 / 1024 gives "5.00M";
        // Locale.CHINA fixes the decimal point whatever the device locale.
        viewHolder.tv_size.setText(String.format(Locale.CHINA, "%.2fM", entity.getSize() / 1024f / 1024f));
        // Milliseconds are truncated to whole seconds: 125,400 ms becomes 125 s and shows "02:05".
        // Minutes are not wrapped into hours, so 3,700 s shows "61:40".
        long seconds = entity.getDuration() / 1000;
        viewHolder.tv_time.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        // A null or empty path uses img_spfm; BitmapFactory.decodeFile returns null for a file it
        // cannot decode, which leaves the image empty.
        if (entity.getUri_thumb() != null && entity.getUri_thumb().length() > 0) {
            viewHolder.iv.setImageBitmap(BitmapFactory.decodeFile(entity.getUri_thumb()));
        } else {
            viewHolder.iv.setImageResource(R.drawable.img_spfm);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_size, tv_time;
        ImageView iv;
    }
}
