/*
 * Mutable, Serializable holder of one lesson's details, so it can be passed whole wherever
 * Serializable is required; Gson maps its snake_case field names to JSON keys of the same
 * spelling. Numeric fields default to 0 when the reply leaves them out.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

/**
 * The course part of the lesson detail reply, read by Gson.
 */
public class MineLessonDetailResultCourseBean implements Serializable {

    private String name;
    private String cover_picture;
    /**
     * begintime stays a raw string, so any parsing or formatting is left to the reader.
     */
    private String begintime;
    /**
     * price and promotional are doubles, so sums show binary rounding, such as 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    private double price;
    private double promotional;
    private String description;
    /**
     * duration and tag_id are ints, so a JSON value with a fraction or with non-numeric text makes
     * Gson throw a JsonSyntaxException instead of storing it.
     */
    private int duration;
    /**
     * customer_base and customer_notice are plain text and are not parsed.
     */
    private String customer_base;
    private String customer_notice;
    private int tag_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCustomer_base() {
        return customer_base;
    }

    public void setCustomer_base(String customer_base) {
        this.customer_base = customer_base;
    }

    public String getCustomer_notice() {
        return customer_notice;
    }

    public void setCustomer_notice(String customer_notice) {
        this.customer_notice = customer_notice;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
}
