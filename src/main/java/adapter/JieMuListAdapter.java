/*
 * Backs a plain list of broadcast schedule entries, each showing a title and a time, with the
 * first entry labelled as live. getView inflates a row only when no recycled view is passed in and
 * keeps its TextViews in a JieMuHoder stored in the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravio.dongzhi.R;

import entity.ZhiBoJieMuEntity;

import java.util.List;

/**
 * 节目列表adapter
 */

public class JieMuListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference and read on every getCount and getView call, so it must not be null.
     */
    private List<ZhiBoJieMuEntity.BodyBean> infos;
    private LayoutInflater listContainer;
    
    public JieMuListAdapter(Context context,List<ZhiBoJieMuEntity.BodyBean> infos){
        this.context=context;
        this.infos=infos;
        this.listContainer= LayoutInflater.from(context);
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        JieMuHoder hoder;
        // A null convertView means nothing can be reused, so the row is inflated with no parent
        // and its holder is stored in the tag for later reuse.
        if(convertView==null){
            hoder=new JieMuHoder();
            convertView = listContainer.inflate(R.layout.adapter_jiemuliebiao,null);
            hoder.tv_title= (TextView) convertView.findViewById(R.id.tv_title_j);
            hoder.tv_zhibo= (TextView) convertView.findViewById(R.id.tv_zhibo_j);
            hoder.tv_time= (TextView) convertView.findViewById(R.id.tv_time_j);
            convertView.setTag(hoder);
        }else {
            hoder = (JieMuHoder) convertView.getTag();
        }
        //显示文本数据
        if(infos.get(i).getTitle()!=null&&infos.get(i).getTitle().length()>0){
            hoder.tv_title.setText(infos.get(i).getTitle());
        }
        // As with the title, an empty time leaves a recycled row's earlier text in place.
        if(infos.get(i).getTime()!=null&&infos.get(i).getTime().length()>0){
            hoder.tv_time.setText(infos.get(i).getTime());
        }
        //首项标记为直播中
        hoder.tv_zhibo.setText(i==0?"直播中":"");
        // The live label is written for every index, empty text for all but index 0, so a recycled
        // first row does not carry the label to another position.
        return convertView;
    }
    
    class JieMuHoder{
        TextView tv_title,tv_zhibo,tv_time;
    }
}
