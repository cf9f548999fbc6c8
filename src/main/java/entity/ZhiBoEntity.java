/*
 * Holds the two strings yingshi and zonghe, each with a getter and a setter and no checks. Both
 * stay null until they are set.
 */
package entity;

public class ZhiBoEntity {
    private String yingshi;
    private String zonghe;

    public String getYingshi() {
        return yingshi;
    }

    public void setYingshi(String yingshi) {
        this.yingshi = yingshi;
    }

    public String getZonghe() {
        return zonghe;
    }

    public void setZonghe(String zonghe) {
        this.zonghe = zonghe;
    }
}
