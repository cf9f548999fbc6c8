/*
 * Bean of six String fields with a plain getter and setter each, and nothing that checks or
 * converts a value.
 */
package entity;

/**
 * 新闻列表条目; 插入的广告条目也是它
 */
public class NewsInfo {
    private String id;
    private String title;
    /**
     * click and pubdate stay Strings, so counts and dates must be parsed before any arithmetic or
     * sorting.
     */
    private String click;
    private String lianjie;
    private String litpic;
    private String pubdate;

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

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getLianjie() {
        return lianjie;
    }

    public void setLianjie(String lianjie) {
        this.lianjie = lianjie;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }
}
