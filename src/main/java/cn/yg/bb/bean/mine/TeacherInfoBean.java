/*
 * Teacher information made of nested coach and user objects, a list of course objects, and several
 * values kept as strings, including the count and the timestamp. The field names match the keys of
 * the sample JSON above, which is what lets a name-based mapper such as Gson fill it. Because it
 * is Serializable, the nested types must also be Serializable for a whole instance to be written
 * out.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherInfoBean implements Serializable{

    /**
     * coach : {"roomImage":"","roomNotice":"","coachId":"","nickName":"","photo":""}
     * user : {"userId":"","nickName":"","email":"","phoneNum":"","address":""}
     * count : 0
     * courses : []
     * roomImage :
     * ts : 2465318428
     * shareCoach : {room_id:"",earn:"",coach_name:"",photo:""}
     */

    private TeacherInfoCoachBean coach;
    private TeacherInfoUserBean user;
    /**
     * Kept as a String, so the numeric 0 in the sample arrives as text and must be parsed before
     * any arithmetic.
     */
    private String count;
    /**
     * Declared as ArrayList, so a value given to the setter must be an ArrayList; the field starts
     * as null, so an instance never given courses has null rather than an empty list.
     */
    private ArrayList<TeacherInfoCourseBean> courses;
    private String roomImage;
    /**
     * Text as well, so timestamps must be parsed before they are compared as numbers.
     */
    private String ts;
    private String shareCoach;

    public TeacherInfoCoachBean getCoach() {
        return coach;
    }

    public void setCoach(TeacherInfoCoachBean coach) {
        this.coach = coach;
    }

    public TeacherInfoUserBean getUser() {
        return user;
    }

    public void setUser(TeacherInfoUserBean user) {
        this.user = user;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<TeacherInfoCourseBean> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<TeacherInfoCourseBean> courses) {
        this.courses = courses;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getShareCoach() {
        return shareCoach;
    }

    public void setShareCoach(String shareCoach) {
        this.shareCoach = shareCoach;
    }

}
