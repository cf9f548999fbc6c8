/*
 * The same status and msg pair as the other status beans plus a String res, all read and written
 * through plain accessors; res stays null when unset.
 */
package entity;

/**
 * 服务器返回的状态: status, msg, 以及修改后的值 res
 */
public class StatusInfo {
    private int status;
    private String msg;
    private String res;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
