/*
 * id names the shared coach or course and shareType says which, using the codes in the class
 * comment; shareType is 0 until set.
 */
package cn.yg.bb.bean;

/**
 * Serialized by fastjson through its getters. shareType 1 coach, 2 course.
 */
public class ShareRequestDataBean {

    private String id;
    private int shareType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
