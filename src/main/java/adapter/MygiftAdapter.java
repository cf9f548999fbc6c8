/*
 * Binds a list of redeemed gifts to list rows, one row per Mygift: name, a "数量:" quantity label,
 * time, and a picture loaded by Universal Image Loader. Rows are recycled through a ViewHolder
 * kept in the view's tag, so the four child lookups happen only when a row is first inflated.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.dongzhi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.Mygift;

import http.AppConfig;

import java.util.List;

import utils.AppUtils;

/**
 * 已兑换礼品adapter
 */
public class MygiftAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<Mygift> list;
    private LayoutInflater layoutInflater;

    public MygiftAdapter(List<Mygift> list, Context context) {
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
        // The position itself serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is nothing to recycle; otherwise the holder stored by setTag on
        // first inflation is reused, and every field is rewritten below so the previous item's
        // values do not linger.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_mygift, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.mygift_name);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.mygift_num);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.mygift_time);
            viewHolder.iv = (ImageView) view.findViewById(R.id.mygift_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(list.get(i).getGiftname());
        viewHolder.tv_num.setText("数量:" + list.get(i).getNum());
        viewHolder.tv_time.setText(list.get(i).getDtime());
        // litpic is a server-relative path appended to photomainUrl and loaded with the display
        // options shared in AppUtils.
        ImageLoader.getInstance().displayImage(AppConfig.photomainUrl + list.get(i).getLitpic(), viewHolder.iv,
                AppUtils.image_display_options);
        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_num, tv_time;
        ImageView iv;
    }
}
