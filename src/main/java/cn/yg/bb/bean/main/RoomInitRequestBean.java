/*
 * Write-only request body of room id, user id and platform string; all three stay null until set,
 * and there are no getters.
 */
package cn.yg.bb.bean.main;

/**
 * 房间初始化与房间公告的请求
 */
public class RoomInitRequestBean {

    private String roomid;
    private String uid;
    private String platform;

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
