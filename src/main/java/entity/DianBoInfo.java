/*
 * One page of a service-centre column: list holds the ListBean rows and totalpage the page count,
 * with plain accessors and no logic.
 */
package entity;

import java.util.List;

/**
 * 服务中心栏目列表的一页
 */
public class DianBoInfo {
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<ListBean> list;
    /**
     * An int here, so a reply that leaves it out reads as 0 pages.
     */
    private int totalpage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    /**
     * One row of the column; every field, click and pubdate included, is a String kept exactly as
     * received, so counts and dates need parsing before any arithmetic or sorting.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String description;
        private String pubdate;
        private String click;
        private String litpic;
        private String xinsp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getXinsp() {
            return xinsp;
        }

        public void setXinsp(String xinsp) {
            this.xinsp = xinsp;
        }
    }
}
