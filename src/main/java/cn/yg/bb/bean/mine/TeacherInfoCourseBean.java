/*
 * Serializable, read-only holder of one course: id, cover picture, start time, name, description,
 * two prices and duration. It has only getters, and Serializable lets MySpUtils store it.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class TeacherInfoCourseBean implements Serializable {
    private String id;
    private String cover_picture;
    private String begintime;
    private String name;
    private String description;
    /**
     * The promotional price and the regular price are kept apart as doubles, and nothing here
     * decides which one applies.
     */
    private double promotional;
    private double price;
    private int duration;

    public String getId() {
        return id;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPromotional() {
        return promotional;
    }

    public double getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }
}
