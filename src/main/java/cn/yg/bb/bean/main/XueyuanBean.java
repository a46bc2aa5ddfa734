/*
 * Mutable holder for one person's id, account number, nickname, mobile and avatar address. Each
 * field is a String and stays null unless its setter is called, so readers must handle missing
 * values.
 */
package cn.yg.bb.bean.main;

/**
 * A student of a course, filled by hand in JsonUtils.getXueyuanList.
 */
public class XueyuanBean {

    private String id;
    /**
     * account_no and mobile are kept as text, so leading zeros and symbols are preserved exactly
     * as received; account_no is separate from id.
     */
    private String account_no;
    private String nick_name;
    private String mobile;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
