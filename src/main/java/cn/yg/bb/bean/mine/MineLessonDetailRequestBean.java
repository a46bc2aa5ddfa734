/*
 * Single-id request body with a getter and a setter; id stays null until set.
 */
package cn.yg.bb.bean.mine;

/**
 * Request of readCourseDetail / readCourseWoDetail.
 */
public class MineLessonDetailRequestBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
