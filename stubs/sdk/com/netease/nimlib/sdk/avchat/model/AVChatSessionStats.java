// Stand-in for the NetEase AVChat SDK AVChatSessionStats model (opaque here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
