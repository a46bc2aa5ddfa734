/*
 * Holds the mobile number and code as strings; it has setters only and never checks format or
 * emptiness.
 */
package cn.yg.bb.bean.start;

/**
 * 验证码登录请求体
 */
public class CodeLoginRequestBean {

    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
