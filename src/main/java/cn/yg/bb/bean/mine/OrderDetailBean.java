/*
 * Holds one order's amount, name, order number and update time; it has getters only, so nothing in
 * the shown code sets these fields.
 */
package cn.yg.bb.bean.mine;

public class OrderDetailBean {
    private double total_amount;
    private String name;
    private String updated_at;
    private String order_no;

    public double getTotal_amount() {
        return total_amount;
    }

    public String getName() {
        return name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getOrder_no() {
        return order_no;
    }
}
