/*
 * Holds the id of the course being bought and the id of the buyer; each field is null until its
 * setter runs.
 */
package cn.yg.bb.bean;

/**
 * Request of buyCourseFromCoin and pay.
 */
public class AppPayBean {

    private String courseId;
    private String userId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
