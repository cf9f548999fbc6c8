/*
 * One page of article comments as the server returns it: the comment rows in list, each a
 * ListBean, plus the page count, held through plain getters and setters.
 */
package entity;

import java.util.List;

/**
 * 文章的评论
 */
public class CommentInfoList {
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<ListBean> list;
    /**
     * Kept as a String, unlike the int totalpage in DianBoInfo and PaiKeList, so it has to be
     * parsed before page numbers are compared.
     */
    private String totalpage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    /**
     * One comment row; all four fields are Strings kept as received, with no parsing of dtime.
     */
    public static class ListBean {
        private String username;
        private String msg;
        private String dtime;
        private String mface;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getDtime() {
            return dtime;
        }

        public void setDtime(String dtime) {
            this.dtime = dtime;
        }

        public String getMface() {
            return mface;
        }

        public void setMface(String mface) {
            this.mface = mface;
        }
    }
}
