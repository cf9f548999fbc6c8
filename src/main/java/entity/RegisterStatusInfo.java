/*
 * Holds an int status and a String msg with plain accessors, the same shape as CommentStatus.
 */
package entity;

/**
 * 注册与登录返回的状态
 */
public class RegisterStatusInfo {
    private int status;
    private String msg;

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
}
