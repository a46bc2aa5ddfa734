/*
 * Same single-string wrapper as ShareRequestBean, used when the nested payload describes a room
 * rather than a coach or course.
 */
package cn.yg.bb.bean;

/**
 * Request of shareUrls for a room; data is the JSON text of a ShareRequestRoomDataBean.
 */
public class ShareRequestRoomBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
