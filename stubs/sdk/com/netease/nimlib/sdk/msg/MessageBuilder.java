// Stand-in for the NetEase NIM SDK message factory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimLocal;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Only text and empty messages here; the real builder also makes image and audio ones.
 */
public class MessageBuilder {

    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimLocal.Message(NimLocal.account(), sessionId, sessionType, MsgTypeEnum.text, text,
                System.currentTimeMillis());
    }

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new NimLocal.Message(NimLocal.account(), sessionId, sessionType, MsgTypeEnum.text, "", time);
    }
}
