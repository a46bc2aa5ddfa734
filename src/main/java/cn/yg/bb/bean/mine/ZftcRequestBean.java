/*
 * Write-only holder of a userId and a type string, both set by callers.
 */
package cn.yg.bb.bean.mine;

public class ZftcRequestBean {
    private String userId;
    private String type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
