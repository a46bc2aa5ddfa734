/*
 * Mutable entry that mixes lesson data (id, coachid, name, type, tag_id, price, promotional) with
 * order data (orderId, updated_at, total_amount). Only name and the order fields have getters, so
 * the rest can be stored but not read back through this class.
 */
package cn.yg.bb.bean.mine;

public class MingxiBean {
    private String id;
    private String coachid;
    private String name;
    private int type;
    private int tag_id;
    private double price;
    private double promotional;
    /**
     * orderId is camelCase while the fields around it are snake_case, so a name-based mapper fills
     * it only from a key spelled exactly orderId.
     */
    private String orderId;
    private String updated_at;
    /**
     * total_amount is a double that defaults to 0.0 and is separate from price and promotional;
     * nothing here derives it from them.
     */
    private double total_amount;

    public void setId(String id) {
        this.id = id;
    }

    public void setCoachid(String coachid) {
        this.coachid = coachid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPromotional(double promotional) {
        this.promotional = promotional;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }
}
