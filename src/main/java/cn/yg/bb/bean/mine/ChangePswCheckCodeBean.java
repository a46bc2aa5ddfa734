/*
 * Holds three strings, code, u_token and mobile. Each is null until set, and no link between code
 * and mobile is checked here.
 */
package cn.yg.bb.bean.mine;

public class ChangePswCheckCodeBean {
    private String code;
    private String u_token;
    private String mobile;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
