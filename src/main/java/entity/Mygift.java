/*
 * Bean for one exchanged gift, with a getter and setter for each field and no logic.
 */
package entity;

/**
 * 已兑换的礼品
 */
public class Mygift {
    private String gid;
    private String giftname;
    private String litpic;
    /**
     * num and price are ints, so they read 0 when never set, while the String fields read null.
     */
    private int num;
    private int price;
    private String dtime;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }
}
