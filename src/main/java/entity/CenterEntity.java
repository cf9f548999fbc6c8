/*
 * Data bean with a getter and setter for each of its seven fields and no checks, so an unset
 * String field reads null and an unset int field reads 0.
 */
package entity;

/**
 * 服务中心的条目: 服务器菜单的条目带 litpic, 本地的办事指南条目带图片资源 path; parentId/parentName 是所在的分组
 */
public class CenterEntity {
    private String id;
    private String title;
    private String litpic;
    private String lianjie;
    /**
     * An int, so an entry that never had it set reads back as 0, not null.
     */
    private int path;
    /**
     * Stays 0 until set; parentName is set on its own, and nothing here keeps the two in step.
     */
    private int parentId;
    private String parentName;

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

    public String getLianjie() {
        return lianjie;
    }

    public void setLianjie(String lianjie) {
        this.lianjie = lianjie;
    }

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
