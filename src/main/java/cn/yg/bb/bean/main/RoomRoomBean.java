/*
 * Minimal room summary with an id, a display name and an image address, all Strings that stay null
 * when missing from the JSON; both lists share this type, so changing a field affects both.
 */
package cn.yg.bb.bean.main;

/**
 * A live room of the home page and the room list, read by Gson.
 */
public class RoomRoomBean {

    private String room_id;
    private String name;
    private String room_img;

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

    public String getRoom_img() {
        return room_img;
    }

    public void setRoom_img(String room_img) {
        this.room_img = room_img;
    }
}
