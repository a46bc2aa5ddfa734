/*
 * Write-only request body carrying one mobile number as text, which stays null until setMobile
 * runs.
 */
package cn.yg.bb.bean.mine;

public class MobileBean {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
