// Stand-in for the NetEase NIM SDK chat room info.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
}
