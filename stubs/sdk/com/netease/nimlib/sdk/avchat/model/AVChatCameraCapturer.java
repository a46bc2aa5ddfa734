// Stand-in for the NetEase AVChat SDK camera capturer of the older API (used by LiveActivity2).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer extends com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer {

    AVChatCameraCapturer() {
        super(true);
    }
}
