/*
 * Serializable, read-only holder of a teacher's avatar, nick name and account number, with getters
 * only.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class TeacherInfoUserBean implements Serializable {
    private String avatar;
    private String nick_name;
    private String account_no;

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAccount_no() {
        return account_no;
    }
}
