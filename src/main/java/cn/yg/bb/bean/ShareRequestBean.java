/*
 * Wraps JSON that has already been serialized as one string field, so the payload travels as text
 * nested in the outer body.
 */
package cn.yg.bb.bean;

/**
 * Request of shareUrls; data is the JSON text of a ShareRequestDataBean.
 */
public class ShareRequestBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
