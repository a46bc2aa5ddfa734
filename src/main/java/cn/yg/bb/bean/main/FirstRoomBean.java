/*
 * Minimal room reference carrying only an id and a display name, both null until Gson or a setter
 * fills them; Gson maps the snake_case field names to JSON keys of the same spelling.
 */
package cn.yg.bb.bean.main;

/**
 * The first recommended room, read by Gson in JsonUtils.getFirstRooms.
 */
public class FirstRoomBean {

    private String room_id;
    private String name;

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
}
