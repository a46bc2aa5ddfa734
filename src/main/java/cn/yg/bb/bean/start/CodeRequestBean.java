/*
 * Request body of three strings, phone, u_token and sdkNum, that serializes, for example through
 * Http.post's Gson call, to JSON keys spelled exactly like the fields, underscore included.
 */
package cn.yg.bb.bean.start;

public class CodeRequestBean {

    /**
     * phone :
     * u_token :
     * sdkNum : 1234
     */

    private String phone;
    private String u_token;
    private String sdkNum;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getU_token() {
        return u_token;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public String getSdkNum() {
        return sdkNum;
    }

    public void setSdkNum(String sdkNum) {
        this.sdkNum = sdkNum;
    }
}
