/*
 * Write-only request body pairing a new avatar address with the account number, id and u_token of
 * the user making the change; any setter left uncalled leaves its field null.
 */
package cn.yg.bb.bean.mine;

public class ChangeHeaderRequestBean {
    private String account_no;
    private String avatar;
    private String id;
    private String u_token;

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }
}
