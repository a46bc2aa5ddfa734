/*
 * Holds one u_token string, which stays null until setU_token assigns it.
 */
package cn.yg.bb.bean;

public class TokenBean {
    private String u_token;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }
}
