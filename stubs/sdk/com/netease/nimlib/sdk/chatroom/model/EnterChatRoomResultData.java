// Stand-in for the NetEase NIM SDK chat room enter result.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
}
