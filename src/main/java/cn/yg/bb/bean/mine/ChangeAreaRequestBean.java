/*
 * Pairs a u_token string with an areaCode string; both are null until set, and neither gets a
 * format check.
 */
package cn.yg.bb.bean.mine;

public class ChangeAreaRequestBean {
    private String u_token;
    private String areaCode;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
