/*
 * Holds twelve strings and one int, islive, behind plain accessors with no validation or parsing.
 * The strings start null and islive starts at 0. Getter and setter pairs follow a different order
 * from the field declarations, but each pair reads and writes only its own field.
 */
package cn.yg.bb.bean.main;

public class RoomInitResultOptionBean {
    private String account;
    private String appId_ag;
    private String appKey;
    /**
     * token, token_ag and token_ws are three independent strings; none is derived from another, so
     * each must be set on its own.
     */
    private String token;
    private String token_ag;
    private String token_ws;
    /**
     * url_wss is stored as a plain string; no URL parsing or format check happens here.
     */
    private String url_wss;
    /**
     * An int rather than a boolean, so any value is stored as given, not only 0 or 1.
     */
    private int islive;
    /**
     * pushUrl and the three pull URL fields are independent strings; setting one never fills in or
     * changes the others.
     */
    private String pushUrl;
    private String hlsPullUrl;
    private String rtmpPullUrl;
    private String httpPullUrl;
    private String nechannel;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppId_ag() {
        return appId_ag;
    }

    public void setAppId_ag(String appId_ag) {
        this.appId_ag = appId_ag;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_ag() {
        return token_ag;
    }

    public void setToken_ag(String token_ag) {
        this.token_ag = token_ag;
    }

    public String getToken_ws() {
        return token_ws;
    }

    public void setToken_ws(String token_ws) {
        this.token_ws = token_ws;
    }

    public String getUrl_wss() {
        return url_wss;
    }

    public void setUrl_wss(String url_wss) {
        this.url_wss = url_wss;
    }

    public int getIslive() {
        return islive;
    }

    public void setIslive(int islive) {
        this.islive = islive;
    }

    public String getNechannel() {
        return nechannel;
    }

    public void setNechannel(String nechannel) {
        this.nechannel = nechannel;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
    }
}
