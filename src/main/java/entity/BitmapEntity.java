/*
 * Value for one local video, with every field set once in the constructor and read only through
 * getters. VideodetailListviewAdapter reads size as bytes and duration as milliseconds, and treats
 * a null or empty uri_thumb as no thumbnail.
 */
package entity;

/**
 * 本地视频: 标题, 文件路径, 大小(字节), 缩略图路径(没有时为空), 时长(毫秒)
 */
public class BitmapEntity {
    private String title;
    private String uri;
    private long size;
    private String uri_thumb;
    private long duration;

    public BitmapEntity(String title, String uri, long size, String uri_thumb, long duration) {
        this.title = title;
        this.uri = uri;
        this.size = size;
        this.uri_thumb = uri_thumb;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }

    public String getUri_thumb() {
        return uri_thumb;
    }

    public long getDuration() {
        return duration;
    }
}
