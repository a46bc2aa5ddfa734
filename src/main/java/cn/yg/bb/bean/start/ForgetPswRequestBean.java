/*
 * Holds the mobile number, the code and the new password as plain strings, each set separately.
 * Nothing is checked, so empty or null values pass through unchanged.
 */
package cn.yg.bb.bean.start;

/**
 * 忘记密码（重置密码）请求体
 */
public class ForgetPswRequestBean {

    private String mobile;
    private String code;
    private String firstPassword;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFirstPassword(String firstPassword) {
        this.firstPassword = firstPassword;
    }
}
