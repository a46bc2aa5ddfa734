/*
 * Holds u_token plus two password strings, firstPassword and secondPassword, each null until set.
 */
package cn.yg.bb.bean.mine;

public class ChangePswRequestean {
    /**
     * Nothing here checks that firstPassword and secondPassword match or are non-empty; both are
     * stored exactly as given.
     */
    private String firstPassword;
    private String u_token;
    private String secondPassword;

    public String getFirstPassword() {
        return firstPassword;
    }

    public void setFirstPassword(String firstPassword) {
        this.firstPassword = firstPassword;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }
}
