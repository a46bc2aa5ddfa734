/*
 * Holds phone, code and password strings with setters only. The number is named phone here, while
 * the other request beans in this package use mobile.
 */
package cn.yg.bb.bean.start;

/**
 * 注册请求体
 */
public class RegisterRequestBean {

    private String phone;
    private String code;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
