/*
 * One page of news: NewsInfo rows in list and the page count as a String, through plain accessors.
 */
package entity;

import java.util.List;

/**
 * 新闻列表的一页
 */
public class NewsInfoList {
    private List<NewsInfo> list;
    private String totalpage;

    public List<NewsInfo> getList() {
        return list;
    }

    public void setList(List<NewsInfo> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
