/*
 * Only a setter exists, so uid is written here and is read only when the body is serialized.
 */
package cn.yg.bb.bean;

/**
 * 用户id请求体（Gson序列化，字段名即键名）
 */
public class UIDBean {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
