/*
 * Single-field request body naming one course; courseId is null until set.
 */
package cn.yg.bb.bean;

/**
 * Request of listStudent.
 */
public class CourseIdBean {

    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
