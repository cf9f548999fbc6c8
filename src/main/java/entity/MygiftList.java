/*
 * One page of exchanged gifts: Mygift rows plus the page count as a String, held through plain
 * accessors.
 */
package entity;

import java.util.List;

/**
 * 已兑换礼品列表的一页
 */
public class MygiftList {
    private List<Mygift> list;
    private String totalpage;

    public List<Mygift> getList() {
        return list;
    }

    public void setList(List<Mygift> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
