/*
 * One page of short videos: ListBean rows plus an int page count, each field with a plain getter
 * and setter.
 */
package entity;

import java.util.List;

/**
 * 拍客视频列表的一页
 */
public class PaiKeList {
    private List<ListBean> list;
    /**
     * An int, so a reply without it reads as 0 pages.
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
     * One video row; play is a boxed Boolean, so an unset row returns null from getPlay, and
     * unboxing that straight into a boolean throws a NullPointerException.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String litpic;
        private String paivido;
        private Boolean play;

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

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getPaivido() {
            return paivido;
        }

        public void setPaivido(String paivido) {
            this.paivido = paivido;
        }

        public Boolean getPlay() {
            return play;
        }

        public void setPlay(Boolean play) {
            this.play = play;
        }
    }
}
