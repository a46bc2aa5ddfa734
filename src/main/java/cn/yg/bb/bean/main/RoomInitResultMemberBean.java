/*
 * A serializable record with eight string fields and three int fields: sex, role and unReadNum.
 * All accessors are plain, so the strings start null and the ints start at 0 until set.
 */
package cn.yg.bb.bean.main;

import java.io.Serializable;

public class RoomInitResultMemberBean implements Serializable {
    private String avatar;
    private String nick_name;
    private String id;
    private String imid;
    private String account_no;
    private String roomid;
    /**
     * sex is an int with no range check; an unset value reads as 0, the same as an explicit 0.
     */
    private int sex;
    private String inittime;
    /**
     * role is stored as given; nothing here ties it to the role field of RoomInitResultBean.
     */
    private int role;
    /**
     * The setter stores any int, negatives included, and no method here increments or resets it,
     * so a caller must write the new total itself.
     */
    private int unReadNum;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getInittime() {
        return inittime;
    }

    public void setInittime(String inittime) {
        this.inittime = inittime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
