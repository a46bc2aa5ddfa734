/*
 * Mutable holder for one course entry that joins the course's own data (name, cover, start time,
 * description, prices, duration) with the room it belongs to. Text fields stay null when absent,
 * while price, promotional and duration default to 0, so a zero cannot be told apart from a
 * missing value.
 */
package cn.yg.bb.bean.main;

/**
 * A recommended course. Gson fills it from RoomBean.courseList, JsonUtils.getCourseList by hand; duration is in minutes.
 */
public class CourseBean {

    /**
     * id and course_id are independent fields, and nothing here keeps them equal.
     */
    private String id;
    private String cover_picture;
    private String name;
    private String course_id;
    private String room_id;
    private String room_img;
    private String room_no;
    private String room_name;
    private String sdk;
    private String video_resolution;
    /**
     * begintime stays a raw string; this class does no date parsing, so its format is whatever the
     * source supplied.
     */
    private String begintime;
    private String description;
    /**
     * Prices are doubles, so arithmetic shows binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    /**
     * promotional is kept next to price rather than replacing it, and it defaults to 0 when not
     * given.
     */
    private double promotional;
    /**
     * Minutes as an int, so 90 means an hour and a half and fractions of a minute cannot be
     * stored.
     */
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_img() {
        return room_img;
    }

    public void setRoom_img(String room_img) {
        this.room_img = room_img;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getVideo_resolution() {
        return video_resolution;
    }

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPromotional() {
        return promotional;
    }

    public void setPromotional(double promotional) {
        this.promotional = promotional;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
