/*
 * Write-only request body of user_id, an int payment_mode and id; payment_mode defaults to 0 when
 * its setter is never called.
 */
package cn.yg.bb.bean.mine;

public class ChongzhiPayRequestBean {
    private String user_id;
    private int payment_mode;
    private String id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPayment_mode(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setId(String id) {
        this.id = id;
    }
}
