/*
 * Request body naming two users and a reason code; mobile travels as text, and type defaults to 0
 * if it is never set.
 */
package cn.yg.bb.bean.main;

/**
 * Request of report: userId reports user_id for reason type.
 */
public class JubaoRequestBean {

    /**
     * userId and user_id differ only in naming style, so they serialize as two separate keys, and
     * swapping their values reverses who reports whom.
     */
    private String userId;
    private String user_id;
    private String mobile;
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
