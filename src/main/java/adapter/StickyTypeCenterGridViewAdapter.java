/*
 * Feeds a sticky-header grid of service entries, where each item's parentId is its header id and
 * the header shows that item's parentName. The grid library forms headers from runs of adjacent
 * items with equal ids, so the list has to keep each parent's items together. Item cells show the
 * title and either a bundled drawable or a picture downloaded from the server.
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
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import entity.CenterEntity;

import http.AppConfig;

import java.util.List;

import utils.AppUtils;

/**
 * 服务中心的分组网格adapter: 同一 parentId 的条目在一个分组标题下; 本地条目显示图片资源, 服务器条目显示服务器的图片
 */
public class StickyTypeCenterGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<CenterEntity> list;
    private LayoutInflater layoutInflater;

    public StickyTypeCenterGridViewAdapter(Context context, List<CenterEntity> list) {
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
        // Cells are recycled without a holder, so both child views are looked up again on every
        // bind.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_center, viewGroup, false);
        }
        CenterEntity entity = list.get(i);
        ((TextView) view.findViewById(R.id.center_title)).setText(entity.getTitle());
        ImageView iv = (ImageView) view.findViewById(R.id.center_iv);
        // A non-zero path is a drawable resource id for a built-in entry; zero means the entry
        // came from the server and its litpic path is appended to photomainUrl.
        if (entity.getPath() != 0) {
            iv.setImageResource(entity.getPath());
        } else {
            ImageLoader.getInstance().displayImage(AppConfig.photomainUrl + entity.getLitpic(), iv,
                    AppUtils.image_display_options);
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        return list.get(i).getParentId();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_center_header, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.center_header)).setText(list.get(i).getParentName());
        return view;
    }
}
