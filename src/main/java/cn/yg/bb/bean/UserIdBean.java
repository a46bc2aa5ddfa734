/*
 * Write-only request body holding one userId, which stays null until setUserId is called.
 */
package cn.yg.bb.bean;

public class UserIdBean {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
