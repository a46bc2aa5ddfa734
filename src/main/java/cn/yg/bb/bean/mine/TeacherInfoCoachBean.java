/*
 * Serializable holder of a teacher's coach data. Experience and photo can be changed after
 * loading; id and skilled_course are read-only. Serializable is what MySpUtils.set needs to store
 * an object.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class TeacherInfoCoachBean implements Serializable {
    private String id;
    private String experience;
    private double skilled_course;
    private String[] photo;

    public String getId() {
        return id;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public double getSkilled_course() {
        return skilled_course;
    }

    public String[] getPhoto() {
        // Returns the array itself, so changes to its elements change this bean.
        return photo;
    }

    public void setPhoto(String[] photo) {
        this.photo = photo;
    }
}
