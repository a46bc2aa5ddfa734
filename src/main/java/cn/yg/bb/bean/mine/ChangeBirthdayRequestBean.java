/*
 * Pairs a u_token string with a birthday kept as plain text; no date parsing or validation happens
 * here.
 */
package cn.yg.bb.bean.mine;

public class ChangeBirthdayRequestBean {
    private String u_token;
    private String birthday;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
