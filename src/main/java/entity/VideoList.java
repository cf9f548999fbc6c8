/*
 * One page of the user's uploaded videos: VideoList_1 rows plus a page count held as a String,
 * through plain accessors.
 */
package entity;

import java.util.List;

/**
 * 我的视频列表的一页
 */
public class VideoList {
    private List<VideoList_1> list;
    private String totalpage;

    public List<VideoList_1> getList() {
        return list;
    }

    public void setList(List<VideoList_1> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
