/*
 * Serializable user profile with getters and setters for every field but account_no. A loaded
 * profile can be changed field by field with the setters. Because it is Serializable,
 * MySpUtils.set writes it as a Base64 string of its Java serialized form, and getBean reads it
 * back.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

/**
 * 用户个人资料（userCenter），缓存在sp_key_user_all_info中
 */
public class UserInfoBean implements Serializable {
    private String nick_name;
    /**
     * Has no setter, so a loaded copy keeps the account number it was read with.
     */
    private String account_no;
    private String avatar;
    private String birthday;
    /**
     * An int code whose meaning is set by callers; this class never checks its range.
     */
    private int sex;
    private String detailed_address;
    /**
     * Kept as a string, separate from detailed_address, and set independently of it.
     */
    private String area_code;
    private String mobile;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
