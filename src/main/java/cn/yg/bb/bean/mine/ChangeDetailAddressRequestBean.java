/*
 * Pairs a u_token string with a detailedAddress string. Both stay null until set, and any length
 * or content is stored as given.
 */
package cn.yg.bb.bean.mine;

public class ChangeDetailAddressRequestBean {
    private String u_token;
    private String detailedAddress;

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
