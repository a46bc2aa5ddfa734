/*
 * A serializable container joining a coach object, a course object and two strings, shareCourse
 * and ts, behind plain accessors.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class MineLessonDetailResultBean implements Serializable {

    /**
     * Serializing an instance also serializes coach and course, so each must be serializable or
     * null; MineLessonDetailResultCoachBean does implement Serializable.
     */
    private MineLessonDetailResultCoachBean coach;
    private MineLessonDetailResultCourseBean course;
    private String shareCourse;
    private String ts;

    public MineLessonDetailResultCoachBean getCoach() {
        return coach;
    }

    public void setCoach(MineLessonDetailResultCoachBean coach) {
        this.coach = coach;
    }

    public MineLessonDetailResultCourseBean getCourse() {
        return course;
    }

    public void setCourse(MineLessonDetailResultCourseBean course) {
        this.course = course;
    }

    /**
     * shareCourse is kept as plain text, with no format check applied.
     */
    public String getShareCourse() {
        return shareCourse;
    }

    public void setShareCourse(String shareCourse) {
        this.shareCourse = shareCourse;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

}
