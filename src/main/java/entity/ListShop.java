/*
 * Holds one gift record: an id, an integer price, a stock count, a name and the litpic string.
 * Plain getters and setters move these values in and out without checking them, so negative
 * numbers or null strings are stored as given.
 */
package entity;

/**
 * 礼品信息
 */
public class ListShop {
    /**
     * The int fields default to 0 and the strings to null until their setters are called.
     */
    private int cid;
    private int price;
    private int stock;
    private String giftname;
    private String litpic;

    public int getCid() {
        return cid;
    }

    public int getPrice() {
        return price;
    }

    public String getLitpic() {
        return litpic;
    }

    public int getStock() {
        return stock;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
