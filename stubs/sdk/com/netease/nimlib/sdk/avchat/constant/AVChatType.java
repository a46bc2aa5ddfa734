// Stand-in for the NetEase AVChat SDK call types.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    VIDEO
}
