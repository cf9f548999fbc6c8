/*
 * Binds a list of comment records to RecyclerView rows, each showing a user name, comment text,
 * formatted time and avatar. The RecyclerView calls onCreateViewHolder to inflate a row and cache
 * its views in a CommentHoder, then onBindViewHolder to fill that row from the record at the same
 * index. The list is read again on every bind and on every getItemCount call, so changes to it
 * appear only when the RecyclerView is told to redraw.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.dongzhi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.CommentInfoList;

import http.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论adapter
 */

public class CommentAdapter extends RecyclerView.Adapter{
    /**
     * One formatter instance is reused for every bind and turns the millisecond timestamp into a
     * year-month-day hour:minute:second string in the device's default time zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The list is kept by reference, not copied, so the caller and the adapter work on the same
     * list object.
     */
    List<CommentInfoList.ListBean> beanList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The list must not be null, because getItemCount and every bind call methods on it directly.
     */
    public CommentAdapter(Context context, List<CommentInfoList.ListBean> list) {
        beanList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row take its layout params from the
        // RecyclerView while leaving the RecyclerView to add the view itself.
        View rootView = mLayoutInflater.inflate(R.layout.adaptet_com, parent, false);
        // The holder looks up its child views once, so later binds of this row skip findViewById.
        CommentHoder viewHolder = new CommentHoder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       
       final CommentHoder comHoder = (CommentHoder) holder;

        // Each field is set, empty or not, so a recycled row never keeps the previous comment's.
        if(beanList.get(position).getUsername()!=null&&beanList.get(position).getUsername().length()>0){
            comHoder.tv_name.setText(beanList.get(position).getUsername());
        }else {
            comHoder.tv_name.setText("");
        }
        if(beanList.get(position).getMsg()!=null&&beanList.get(position).getMsg().length()>0){
            comHoder.tv_comment.setText(beanList.get(position).getMsg());
        }else {
            comHoder.tv_comment.setText("");
        }
        if(beanList.get(position).getDtime()!=null&&beanList.get(position).getDtime().length()>0){
            // The time string is parsed as whole milliseconds since the epoch, so "1000" means one
            // second after it; a string that is not a plain long makes parseLong throw
            // NumberFormatException, and that row's bind stops there.
            Date curDate = new Date(Long.parseLong(beanList.get(position).getDtime()));
            String time = formatter.format(curDate);
            comHoder.tv_time.setText(time);
        }else {
            comHoder.tv_time.setText("");
        }
        // The avatar address is the photo base URL from AppConfig with the record's relative path
        // appended; a record with no path gets the bundled default head image instead.
        if(beanList.get(position).getMface()!=null&&beanList.get(position).getMface().length()>0){
            //显示头像
            ImageLoader.getInstance().displayImage(AppConfig.photomainUrl+beanList.get(position).getMface(),comHoder.civ_head);
        }else {
            comHoder.civ_head.setImageResource(R.mipmap.img_defult_head);
        }

        comHoder.rl_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });


    }



    @Override
    public int getItemCount() {
        return beanList.size();
    }
    
    /**
     * Holds references to one row's views so that binds reuse them instead of searching the layout
     * again.
     */
    class CommentHoder extends RecyclerView.ViewHolder{
        private TextView tv_name,tv_time,tv_comment,tv_01,tv_02;
        private ImageView civ_head;
        private RelativeLayout rl_com;
        public CommentHoder(View itemView) {
            super(itemView);
          
                // These ids must exist in the adaptet_com layout; if one is missing, its field
                // stays null and the first bind that uses it fails.
                tv_name = (TextView)itemView.findViewById(R.id.tv_tourist_name);
                tv_time= (TextView) itemView.findViewById(R.id.tv_tourist_time);
                tv_comment = (TextView)itemView.findViewById(R.id.tv_tourist_com);
                tv_01= (TextView) itemView.findViewById(R.id.tv_tourist_01);
                tv_02= (TextView) itemView.findViewById(R.id.tv_tourist_02);
                civ_head = (ImageView) itemView.findViewById(R.id.iv_tourist_photo);
        
            rl_com = (RelativeLayout) itemView.findViewById(R.id.rl_com);
        }
    }
    

}
