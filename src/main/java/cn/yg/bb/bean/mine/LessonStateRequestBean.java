/*
 * Request body pairing a course id with a user id; both have getters and setters and stay null
 * until set, the same shape as AppPayBean.
 */
package cn.yg.bb.bean.mine;

/**
 * Request of payJudge.
 */
public class LessonStateRequestBean {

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
