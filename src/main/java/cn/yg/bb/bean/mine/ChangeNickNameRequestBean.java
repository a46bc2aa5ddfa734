/*
 * Pairs a u_token string with a nick_name string. Both start null, and empty or very long names
 * are stored without checks.
 */
package cn.yg.bb.bean.mine;

public class ChangeNickNameRequestBean {
    private String u_token;
    private String nick_name;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
