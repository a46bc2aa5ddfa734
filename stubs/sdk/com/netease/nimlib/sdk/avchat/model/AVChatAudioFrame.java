// Stand-in for the NetEase AVChat SDK AVChatAudioFrame model (opaque here).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
