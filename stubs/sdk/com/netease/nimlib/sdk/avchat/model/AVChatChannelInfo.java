// Stand-in for the NetEase AVChat SDK AVChatChannelInfo model (opaque here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
