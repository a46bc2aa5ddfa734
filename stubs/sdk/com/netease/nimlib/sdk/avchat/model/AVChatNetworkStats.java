// Stand-in for the NetEase AVChat SDK AVChatNetworkStats model (opaque here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
