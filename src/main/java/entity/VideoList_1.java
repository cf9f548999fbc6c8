/*
 * Bean for one uploaded video, with a getter and setter per field and no logic.
 */
package entity;

/**
 * 上传的视频: arcrank 0通过审核 1未通过审核 -1等待审核
 */
public class VideoList_1 {
    private String id;
    private String title;
    private String pubdate;
    /**
     * An int, so an unset value reads as 0, the code the class comment gives for approved.
     */
    private int arcrank;
    private String paivido;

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

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public int getArcrank() {
        return arcrank;
    }

    public void setArcrank(int arcrank) {
        this.arcrank = arcrank;
    }

    public String getPaivido() {
        return paivido;
    }

    public void setPaivido(String paivido) {
        this.paivido = paivido;
    }
}
