// Stand-in for the NetEase NIM SDK message model.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getContent();

    String getFromAccount();

    MsgTypeEnum getMsgType();
}
