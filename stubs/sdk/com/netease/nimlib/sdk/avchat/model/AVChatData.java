// Stand-in for the NetEase AVChat SDK joined-room data.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final String account;

    public AVChatData(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
