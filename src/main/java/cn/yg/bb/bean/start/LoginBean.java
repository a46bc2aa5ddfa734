/*
 * Read-only holder of the user id, account number, avatar and session token, all strings, with no
 * setters.
 */
package cn.yg.bb.bean.start;

/**
 * 登录返回的用户信息（Gson解析content）
 */
public class LoginBean {

    private String id;
    private String account_no;
    private String avatar;
    private String token;

    public String getId() {
        return id;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }
}
