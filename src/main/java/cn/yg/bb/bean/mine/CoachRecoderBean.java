/*
 * Read-only record of a real name, mobile, id card number, both id card images, experience, photo
 * and skilled_couse. Because there are only getters, instances are filled by deserializers that
 * write fields directly, and absent strings read as null.
 */
package cn.yg.bb.bean.mine;

public class CoachRecoderBean {
    private String id;
    private String realname;
    private String mobile;
    private String idcardno;
    private String idcard_img_positive;
    private String idcard_img_opposite;
    private String experience;
    /**
     * skilled_couse is a double while every other field is a String, so a missing value reads as
     * 0.0.
     */
    private double skilled_couse;
    private String photo;

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public String getIdcard_img_positive() {
        return idcard_img_positive;
    }

    public String getIdcard_img_opposite() {
        return idcard_img_opposite;
    }

    public String getExperience() {
        return experience;
    }

    public double getSkilled_couse() {
        return skilled_couse;
    }

    public String getPhoto() {
        return photo;
    }
}
