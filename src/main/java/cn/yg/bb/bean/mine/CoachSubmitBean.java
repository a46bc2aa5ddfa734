/*
 * A serializable form holding nine strings and one int, skilled_couse, set and read through plain
 * accessors with no validation. The strings start null and the int starts at 0.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class CoachSubmitBean implements Serializable{
    private String realname;
    private String mobile;
    private String experience;
    /**
     * photo is a single string here, unlike the String[] photo in MineLessonDetailResultCoachBean;
     * nothing splits or joins multiple values.
     */
    private String photo;
    /**
     * An int, whereas MineLessonDetailResultCoachBean keeps skilled_course as a double; a cast
     * from that double to this int drops any fractional part, so 2.7 becomes 2.
     */
    private int skilled_couse;
    private String idcardno;
    /**
     * The two idcard image fields are independent strings; setting one leaves the other unchanged.
     */
    private String idcard_img_positive;
    private String idcard_img_opposite;
    private String u_token;
    /**
     * code is stored apart from u_token and mobile; nothing here ties them together.
     */
    private String code;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSkilled_couse() {
        return skilled_couse;
    }

    public void setSkilled_couse(int skilled_couse) {
        this.skilled_couse = skilled_couse;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public String getIdcard_img_positive() {
        return idcard_img_positive;
    }

    public void setIdcard_img_positive(String idcard_img_positive) {
        this.idcard_img_positive = idcard_img_positive;
    }

    public String getIdcard_img_opposite() {
        return idcard_img_opposite;
    }

    public void setIdcard_img_opposite(String idcard_img_opposite) {
        this.idcard_img_opposite = idcard_img_opposite;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
