/*
 * One banner entry holding an image address, a target link or course id, a room name and a type
 * code; Gson fills the snake_case fields straight from JSON keys with the same names.
 */
package cn.yg.bb.bean.main;

/**
 * A home banner, read by Gson. type: 0 no limit, 1 live course, 2 special course.
 */
public class RoomBannerBean {

    /**
     * Defaults to 0 when the JSON omits it, which the class comment lists as the no-limit case.
     */
    private int type;
    /**
     * course_id and url_addr are both plain strings, and either is null when the JSON leaves it
     * out.
     */
    private String course_id;
    private String url_addr;
    private String room_name;
    private String img_addr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getUrl_addr() {
        return url_addr;
    }

    public void setUrl_addr(String url_addr) {
        this.url_addr = url_addr;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getImg_addr() {
        return img_addr;
    }

    public void setImg_addr(String img_addr) {
        this.img_addr = img_addr;
    }
}
