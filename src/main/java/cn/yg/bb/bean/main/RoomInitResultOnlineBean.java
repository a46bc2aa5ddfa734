/*
 * Holds three separate strings, online1 through online3, each null until set. There is no list
 * form, so a fourth value would need a new field.
 */
package cn.yg.bb.bean.main;

public class RoomInitResultOnlineBean {
    private String online1;
    private String online2;
    private String online3;

    public String getOnline1() {
        return online1;
    }

    public void setOnline1(String online1) {
        this.online1 = online1;
    }

    public String getOnline2() {
        return online2;
    }

    public void setOnline2(String online2) {
        this.online2 = online2;
    }

    public String getOnline3() {
        return online3;
    }

    public void setOnline3(String online3) {
        this.online3 = online3;
    }
}
