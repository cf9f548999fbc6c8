/*
 * One page of the points-shop gift list: ListShop rows plus a page count held as a String, with
 * plain getters and setters.
 */
package entity;

import java.util.List;

/**
 * 积分商城礼品列表的一页
 */
public class ListShopList {
    private List<ListShop> list;
    private String totalpage;

    public List<ListShop> getList() {
        return list;
    }

    public void setList(List<ListShop> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
