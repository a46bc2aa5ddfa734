/*
 * One chat list entry that combines the sender's account, uid, avatar url and number with the
 * message text and int codes for type and gender.
 */
package cn.yg.bb.bean.main;

/**
 * 直播间聊天列表的一条消息，type 0 为系统消息，1 为个人消息
 */
public class LiveMessageBean {

    private String account;
    private String message;
    private String uid;
    private String headUrl;
    /**
     * number is a String, so leading zeros and non-digit characters survive unchanged.
     */
    private String number;
    /**
     * address and gender have getters but no setters, so they keep their defaults (null and 0)
     * unless a deserializer writes the fields directly.
     */
    private String address;
    /**
     * Defaults to 0, the system-message code in the class comment, so an entry whose type is never
     * set reads as that kind.
     */
    private int type;
    private int gender;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }
}
