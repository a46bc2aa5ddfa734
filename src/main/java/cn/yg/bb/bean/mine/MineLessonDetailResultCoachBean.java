/*
 * Holds avatar, nick_name and experience strings, a double skilled_course and a photo array, plus
 * two parallel groups of string fields: one prefixed public_, the other prefixed platform_. Every
 * value sits behind a plain getter and setter with no checks, so the strings and the array start
 * null and skilled_course starts at 0.0. The two groups are independent, and nothing copies values
 * or falls back from one to the other.
 */
package cn.yg.bb.bean.mine;

import java.io.Serializable;

public class MineLessonDetailResultCoachBean implements Serializable {
    private String avatar;
    private String nick_name;
    private String experience;
    /**
     * A double, so a whole value such as 3 reads back as 3.0; CoachSubmitBean keeps the matching
     * skilled_couse as an int.
     */
    private double skilled_course;
    private String[] photo;
    /**
     * The public group has seven fields, covering id, name, no, sdk, video_resolution, video_kind
     * and video_islive, and all are strings, the islive value included.
     */
    private String public_room_id;
    private String public_room_name;
    private String public_room_no;
    private String public_room_sdk;
    private String public_video_resolution;
    private String public_video_kind;
    /**
     * A string rather than an int or boolean, so tests on it need equals instead of ==, and a null
     * value must be handled before calling a method on it.
     */
    private String public_video_islive;
    /**
     * The platform group mirrors the public group field for field, except that its last two
     * fields, platform_kind and platform_islive, lack the video_ part.
     */
    private String platform_room_id;
    private String platform_room_name;
    private String platform_room_no;
    private String platform_room_sdk;
    private String platform_video_resolution;
    private String platform_kind;
    private String platform_islive;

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

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public double getSkilled_course() {
        return skilled_course;
    }

    public void setSkilled_course(double skilled_course) {
        this.skilled_course = skilled_course;
    }

    /**
     * Returns the stored array itself, so writing to an element through the returned reference
     * changes this object.
     */
    public String[] getPhoto() {
        return photo;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array are
     * visible here too.
     */
    public void setPhoto(String[] photo) {
        this.photo = photo;
    }

    public String getPublic_room_id() {
        return public_room_id;
    }

    public void setPublic_room_id(String public_room_id) {
        this.public_room_id = public_room_id;
    }

    public String getPublic_room_name() {
        return public_room_name;
    }

    public void setPublic_room_name(String public_room_name) {
        this.public_room_name = public_room_name;
    }

    public String getPublic_room_no() {
        return public_room_no;
    }

    public void setPublic_room_no(String public_room_no) {
        this.public_room_no = public_room_no;
    }

    public String getPublic_room_sdk() {
        return public_room_sdk;
    }

    public void setPublic_room_sdk(String public_room_sdk) {
        this.public_room_sdk = public_room_sdk;
    }

    public String getPublic_video_resolution() {
        return public_video_resolution;
    }

    public void setPublic_video_resolution(String public_video_resolution) {
        this.public_video_resolution = public_video_resolution;
    }

    public String getPublic_video_kind() {
        return public_video_kind;
    }

    public void setPublic_video_kind(String public_video_kind) {
        this.public_video_kind = public_video_kind;
    }

    public String getPublic_video_islive() {
        return public_video_islive;
    }

    public void setPublic_video_islive(String public_video_islive) {
        this.public_video_islive = public_video_islive;
    }

    public String getPlatform_room_id() {
        return platform_room_id;
    }

    public void setPlatform_room_id(String platform_room_id) {
        this.platform_room_id = platform_room_id;
    }

    public String getPlatform_room_name() {
        return platform_room_name;
    }

    public void setPlatform_room_name(String platform_room_name) {
        this.platform_room_name = platform_room_name;
    }

    public String getPlatform_room_no() {
        return platform_room_no;
    }

    public void setPlatform_room_no(String platform_room_no) {
        this.platform_room_no = platform_room_no;
    }

    public String getPlatform_room_sdk() {
        return platform_room_sdk;
    }

    public void setPlatform_room_sdk(String platform_room_sdk) {
        this.platform_room_sdk = platform_room_sdk;
    }

    public String getPlatform_video_resolution() {
        return platform_video_resolution;
    }

    public void setPlatform_video_resolution(String platform_video_resolution) {
        this.platform_video_resolution = platform_video_resolution;
    }

    public String getPlatform_kind() {
        return platform_kind;
    }

    public void setPlatform_kind(String platform_kind) {
        this.platform_kind = platform_kind;
    }

    /**
     * Like public_video_islive, this is a string, read back exactly as it was set.
     */
    public String getPlatform_islive() {
        return platform_islive;
    }

    public void setPlatform_islive(String platform_islive) {
        this.platform_islive = platform_islive;
    }

}
