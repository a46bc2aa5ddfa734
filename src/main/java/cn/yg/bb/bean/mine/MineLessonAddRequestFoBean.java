/*
 * Write-only form for a new lesson. Every field is a String, including duration, price,
 * promotional, type and tag_id, so the caller formats numbers as text and nothing is checked here;
 * unset fields stay null.
 */
package cn.yg.bb.bean.mine;

public class MineLessonAddRequestFoBean {
    private String name;
    private String photo;
    private String cover_picture;
    private String begintime;
    /**
     * MineLessonDetailResultCourseBean declares duration and tag_id as int and prices as double,
     * so only text that parses as a number fits both shapes, for example "60" but not "60 min".
     */
    private String duration;
    private String price;
    private String promotional;
    private String type;
    private String coachuid;
    private String tag_id;
    private String description;
    /**
     * customer_base and customer_notice are plain text and are sent as given.
     */
    private String customer_base;
    private String customer_notice;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromotional(String promotional) {
        this.promotional = promotional;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCoachuid(String coachuid) {
        this.coachuid = coachuid;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustomer_base(String customer_base) {
        this.customer_base = customer_base;
    }

    public void setCustomer_notice(String customer_notice) {
        this.customer_notice = customer_notice;
    }
}
