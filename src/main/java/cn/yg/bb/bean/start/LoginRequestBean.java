/*
 * Holds the accid, account and password strings for a password login. It has setters only, and
 * nothing here validates or trims them.
 */
package cn.yg.bb.bean.start;

/**
 * 密码登录请求体
 */
public class LoginRequestBean {

    private String accid;
    private String account;
    private String password;

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
