/*
 * Room share payload whose snake_case getter names become the JSON keys, so renaming a getter
 * changes the key the server receives.
 */
package cn.yg.bb.bean;

/**
 * Serialized by fastjson through its getters. shareType 3 room.
 */
public class ShareRequestRoomDataBean {

    private String room_id;
    private String name;
    private String room_no;
    /**
     * Stays 0 unless set, so callers must store the room code from the class comment before
     * serializing.
     */
    private int shareType;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
