/*
 * Groups three lists, courseList, roomList and banner, behind plain accessors; each stays null
 * until its setter runs.
 */
package cn.yg.bb.bean.main;

import java.util.ArrayList;

public class RoomBean {
    private ArrayList<CourseBean> courseList;
    private ArrayList<RoomRoomBean> roomList;
    private ArrayList<RoomBannerBean> banner;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it show up in
     * this object and in any other holder of the same list.
     */
    public ArrayList<CourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(ArrayList<CourseBean> courseList) {
        this.courseList = courseList;
    }

    public ArrayList<RoomRoomBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomRoomBean> roomList) {
        this.roomList = roomList;
    }

    public ArrayList<RoomBannerBean> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<RoomBannerBean> banner) {
        this.banner = banner;
    }
}
