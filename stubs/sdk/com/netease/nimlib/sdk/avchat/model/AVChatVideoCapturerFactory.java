// Stand-in for the NetEase AVChat SDK capturer factory of the older API (used by LiveActivity2).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {

    private AVChatVideoCapturerFactory() {
    }

    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
