/*
 * Write-only holder of one order id, with a setter and no getter.
 */
package cn.yg.bb.bean.mine;

public class OrderIdBean {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
