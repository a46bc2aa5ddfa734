/*
 * Aggregates a member list, an option object, a self object and a queue of strings, together with
 * the scalars code, role, roomKind, room_no and inittime. Every field is read and written through
 * plain accessors with no checks. References start null, and the two ints start at 0.
 */
package cn.yg.bb.bean.main;

import java.util.ArrayList;

public class RoomInitResultBean {
    private ArrayList<RoomInitResultMemberBean> members;
    private RoomInitResultOptionBean option;
    private String roomKind;
    /**
     * code and role are plain ints with no range enforced here; an unset value reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    private int code;
    private int role;
    private String room_no;
    private RoomInitResultSelfBean self;
    private String inittime;
    /**
     * The queue holds raw strings, not RoomInitResultQueueBean objects.
     */
    private ArrayList<String> queue;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RoomInitResultOptionBean getOption() {
        return option;
    }

    public void setOption(RoomInitResultOptionBean option) {
        this.option = option;
    }

    /**
     * Returns the stored list, not a copy; adding or removing members through it changes this
     * object.
     */
    public ArrayList<RoomInitResultMemberBean> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<RoomInitResultMemberBean> members) {
        this.members = members;
    }

    public ArrayList<String> getQueue() {
        return queue;
    }

    public void setQueue(ArrayList<String> queue) {
        this.queue = queue;
    }

    public String getRoomKind() {
        return roomKind;
    }

    public void setRoomKind(String roomKind) {
        this.roomKind = roomKind;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public RoomInitResultSelfBean getSelf() {
        return self;
    }

    public void setSelf(RoomInitResultSelfBean self) {
        this.self = self;
    }

    public String getInittime() {
        return inittime;
    }

    public void setInittime(String inittime) {
        this.inittime = inittime;
    }
}
