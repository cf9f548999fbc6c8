/*
 * Bean of six String profile fields, each with a plain getter and setter; AppContext keeps one of
 * these for the run.
 */
package entity;

/**
 * 登录用户的资料
 */
public class UserInfo {
    /**
     * AppContext.checkUser counts a user as present only when this is non-empty, so a bean with a
     * blank userid counts as no user.
     */
    private String userid;
    private String uname;
    private String name;
    private String sex;
    private String birthday;
    private String face;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
