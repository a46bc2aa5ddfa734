/*
 * Mutable holder for one coach entry that joins the coach's profile (user id, nickname, avatar,
 * experience) with room details (id, image, number, name, sdk, video_resolution). Every field is a
 * String, including ids and numbers, so values are kept as text and never parsed, and any field
 * that is not filled stays null.
 */
package cn.yg.bb.bean.main;

/**
 * A recommended coach, filled by hand in JsonUtils.getCoachList.
 */
public class CoachBean {

    /**
     * id and coach_id are independent fields; nothing here keeps them equal, so each must be
     * filled separately.
     */
    private String id;
    private String coach_id;
    /**
     * The room fields are copied into the coach entry, so they hold whatever values were current
     * when the entry was filled.
     */
    private String room_id;
    private String room_img;
    private String room_no;
    private String name;
    /**
     * sdk and video_resolution are stored as raw strings, and this class neither validates nor
     * converts them.
     */
    private String sdk;
    private String video_resolution;
    private String account_no;
    private String user_id;
    private String nick_name;
    private String avatar;
    /**
     * experience is stored as a String rather than a number, like every other field here.
     */
    private String experience;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoach_id() {
        return coach_id;
    }

    public void setCoach_id(String coach_id) {
        this.coach_id = coach_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_img() {
        return room_img;
    }

    public void setRoom_img(String room_img) {
        this.room_img = room_img;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getVideo_resolution() {
        return video_resolution;
    }

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
