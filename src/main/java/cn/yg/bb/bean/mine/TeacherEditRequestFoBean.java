/*
 * Write-only set of a teacher's editable values: experience text, an image, a photo array and
 * skilled_course, all set through setters with no getters.
 */
package cn.yg.bb.bean.mine;

public class TeacherEditRequestFoBean {
    private String experience;
    private String image;
    private String[] photo;
    /**
     * An int here, while TeacherInfoCoachBean holds a field of the same name as a double.
     */
    private int skilled_course;

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPhoto(String[] photo) {
        this.photo = photo;
    }

    public void setSkilled_course(int skilled_course) {
        this.skilled_course = skilled_course;
    }
}
