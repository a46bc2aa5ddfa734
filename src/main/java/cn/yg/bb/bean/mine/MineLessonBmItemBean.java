/*
 * Mutable list entry for a lesson joined with an order. The order part (order_id, updated_at,
 * total_amount) has setters only, while the lesson part has both getters and setters, so callers
 * can read back only the lesson fields.
 */
package cn.yg.bb.bean.mine;

public class MineLessonBmItemBean {
    private String order_id;
    private String updated_at;
    /**
     * total_amount is a double kept apart from price and promotional, and nothing here computes
     * one from the others.
     */
    private double total_amount;
    private String id;
    private String name;
    private String description;
    /**
     * begintime and updated_at are raw strings, and this class does no date parsing.
     */
    private String begintime;
    /**
     * price and promotional default to 0.0 when absent, which cannot be told apart from a real
     * zero.
     */
    private double price;
    private double promotional;
    private String cover_picture;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getCover_picture() {
        return cover_picture;
    }

    public void setCover_picture(String cover_picture) {
        this.cover_picture = cover_picture;
    }
}
