// Stand-in for the NetEase NIM SDK broadcast message model.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class BroadcastMessage implements Serializable {

    private final String fromAccount;

    public BroadcastMessage(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromAccount() {
        return fromAccount;
    }
}
