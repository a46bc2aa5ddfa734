/*
 * Mutable entry of a lesson list. id, name, begintime, description, prices, duration and
 * cover_picture can be read, while photo, type, tag_id and comment have setters only, so they can
 * be stored here but not read back through this class.
 */
package cn.yg.bb.bean.mine;

public class MineLessonKaiListItemBean {
    private String id;
    private String name;
    private String begintime;
    private String description;
    /**
     * price and promotional are doubles that default to 0.0, so a missing price looks the same as
     * a price of zero.
     */
    private double price;
    private double promotional;
    private String photo;
    private int type;
    private int tag_id;
    /**
     * duration is an int kept without unit conversion, so 45 stays 45; 0 is both the default and a
     * valid value.
     */
    private int duration;
    /**
     * comment is stored next to the lesson data, and nothing in this class reads it.
     */
    private String comment;
    /**
     * cover_picture and photo are separate image fields, and only cover_picture has a getter.
     */
    private String cover_picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }
}
