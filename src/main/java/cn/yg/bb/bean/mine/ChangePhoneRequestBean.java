/*
 * Carries five independent strings, id, newMobile, newMobileCode, oldMobile and u_token, each null
 * until its setter is called.
 */
package cn.yg.bb.bean.mine;

public class ChangePhoneRequestBean {
    private String id;
    /**
     * Nothing here compares newMobile with oldMobile, so an identical pair is stored as is; any
     * such check must happen where the bean is filled or read.
     */
    private String newMobile;
    private String newMobileCode;
    private String oldMobile;
    private String u_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getNewMobileCode() {
        return newMobileCode;
    }

    public void setNewMobileCode(String newMobileCode) {
        this.newMobileCode = newMobileCode;
    }

    public String getOldMobile() {
        return oldMobile;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }
}
