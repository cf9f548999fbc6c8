/*
 * Lists the user's uploaded videos with title, publish date and review status, and lets a tap on a
 * row choose between playing and deleting it. The row tap records the item's id and position in
 * fields, then opens an action sheet. The first choice leads to a play confirmation that starts
 * VideoPlayActivity with the full URL and the title. Any other choice leads to a delete
 * confirmation, which posts the id to the delete endpoint. On a success status the recorded item
 * is removed and the list refreshed.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briravio.dongzhi.R;
import com.briravio.dongzhi.VideoPlayActivity;
import com.sinping.iosdialog.dialog.listener.OnOperItemClickL;
import com.sinping.iosdialog.dialog.widget.ActionSheetDialog;

import dialog.DeleteVideoDialog;
import dialog.PlayVideoDialog;

import entity.StatusInfo;
import entity.VideoList_1;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.Toasts;

public class VideoAdpter extends BaseAdapter{

    private Context mContext;
    private List<VideoList_1> infos;
    private ExpandableListView elv;
    /**
     * The id of the row last tapped, set by the row click listener.
     */
    private String Id;
    /**
     * The position of the row last tapped. The delete success callback reads this field, not a
     * parameter, to pick the item to remove.
     */
    private int position;

    /**
     * The list is kept by reference, and deletion removes entries from it directly.
     */
    public VideoAdpter(Context mContext , List<VideoList_1> infos){

        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The empty-string prefix turns the title and date into text whatever their type, printing
     * null for a null value.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        VideoLL hoder;
        if(view == null){
            hoder = new VideoLL();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_video,null);
            hoder.tt_name = (TextView) view.findViewById(R.id.tt_name);
            hoder.tt_time = (TextView) view.findViewById(R.id.tt_time);
            hoder.tt_video = (LinearLayout) view.findViewById(R.id.tt_video);
            hoder.ischecked = (TextView) view.findViewById(R.id.ischecked);
            view.setTag(hoder);
        }else{
            hoder = (VideoLL) view.getTag();
        }

        hoder.tt_name.setText(""+infos.get(position).getTitle());
        hoder.tt_time.setText(""+infos.get(position).getPubdate());

        //arcrank: 0通过审核 1为未通过审核 -1等待审核

        if(infos.get(position).getArcrank()==0){
            hoder.ischecked.setText("通过审核");
            hoder.ischecked.setTextColor(Color.rgb(0, 255, 0));
        } else if(infos.get(position).getArcrank()==1){
            hoder.ischecked.setText("未通过审核");
            hoder.ischecked.setTextColor(Color.rgb(254, 0, 0));
        } else if(infos.get(position).getArcrank()==-1){
            hoder.ischecked.setText("等待审核");
            hoder.ischecked.setTextColor(Color.rgb(67, 67, 67));
        }
        // The listener captures this row's final position, and a fresh one is set on each bind, so
        // a recycled view acts on its new item.
        hoder.tt_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Id =  infos.get(position).getId();
                VideoAdpter.this.position = position;
                selectVideoDialog(Id,position);
            }
        });
        return view;
    }



    private void selectVideoDialog(final String Id, final int position) {
        // Index 0 plays and any other index deletes; the sheet is dismissed after either choice.
        String[] stringItems = {"播放", "删除"};
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, elv);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long
                    id) {
                if (which == 0) {
                    playVideoDialog(Id, position);
                    dialog.dismiss();
                } else {

                    deleteVideoDialog(Id, position);
                    dialog.dismiss();
                }
            }
        });

    }

    private void playVideoDialog(final String id, final int position) {
        // Made non-cancelable so only the two buttons close the dialog.
        final PlayVideoDialog dialog = new PlayVideoDialog(mContext);
        dialog.show();
        dialog.setCancelable(false);
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the player only while the list has entries. The extras are the server
                // base URL plus the video path, and the item title.
                if (infos.size()>0) {
                    L.d("TAG", "上传视频点播:"+infos.get(position).getPaivido());

                    mContext.startActivity(new Intent(mContext, VideoPlayActivity.class)
                            .putExtra("url", AppConfig.mainUrl+infos.get(position).getPaivido())
                            .putExtra("title",infos.get(position).getTitle()));
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    private void deleteVideoDialog(final String id, final int position) {
        final DeleteVideoDialog dialog = new DeleteVideoDialog(mContext);
        dialog.show();
        dialog.setCancelable(false);
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the request, then closes the confirmation at once without waiting for the
                // reply.
                deletevideo(id);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The request map carries only the video id, under the key id.
     */
    private void deletevideo(String id){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        ApiClient.requestNetHandle(mContext, AppConfig.video_delete, "删除中", map, new
                ResultListener() {
            @Override
            public void onSuccess(String json) {
                // A null reply does nothing. Status 2 shows the success toast and removes the
                // row; any other status tells the delete failed. The list is refreshed either way.
                if(json!=null){
                    L.d("TAG","视频删除成功:"+json);
                    StatusInfo info = JSON.parseObject(json,StatusInfo.class);
                    if(info.getStatus()==2){
                        Toasts.showTips(mContext, R.mipmap.tips_success, "删除成功!");
                        // Removes the item at the position field recorded by the last row tap.
                        infos.remove(getItem(position));
                    }else{
                        Toasts.showTips(mContext, R.mipmap.tips_error, "删除失败!");
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG","视频删除失败:"+msg);
                Toasts.showTips(mContext, R.mipmap.tips_error, "删除失败!");
            }
        });

    }


    class VideoLL{
        /**
         * Filled once when a row is inflated and kept as its tag for reuse.
         */
        TextView tt_name,tt_time,ischecked;
        LinearLayout tt_video;
    }
}
