/*
 * Read-only, Serializable holder of one account_no that is filled only by field-level
 * deserialization.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class ChongzhiResultUserMsgBean implements Serializable {
    private String account_no;

    public String getAccount_no() {
        return account_no;
    }
}
