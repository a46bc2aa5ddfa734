// Stand-in for the NetEase NIM SDK entry point (in-process replacement, no network).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {

    private NIMClient() {
    }

    /**
     * Only these five interfaces resolve here, and any other throws IllegalArgumentException,
     * unlike the real SDK, which also serves others such as TeamService.
     */
    public static <T> T getService(Class<T> clazz) {
        Object service;
        if (clazz == AuthService.class) {
            service = NimLocal.AUTH;
        } else if (clazz == MsgService.class) {
            service = NimLocal.MSG;
        } else if (clazz == MsgServiceObserve.class) {
            service = NimLocal.MSG_OBSERVE;
        } else if (clazz == ChatRoomService.class) {
            service = NimLocal.CHAT_ROOM;
        } else if (clazz == ChatRoomServiceObserver.class) {
            service = NimLocal.CHAT_ROOM_OBSERVER;
        } else {
            throw new IllegalArgumentException("no service " + clazz.getName());
        }
        return clazz.cast(service);
    }
}
