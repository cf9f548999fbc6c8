/*
 * Slide entry bean with id, title and litpic as Strings, each read and written through a plain
 * getter and setter.
 */
package entity;

/**
 * 幻灯片条目
 */
public class NewsDataInfo {
    private String id;
    private String title;
    private String litpic;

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
}
