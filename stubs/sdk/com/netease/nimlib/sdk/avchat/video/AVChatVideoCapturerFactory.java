// Stand-in for the NetEase AVChat SDK camera capturer factory.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    private AVChatVideoCapturerFactory() {
    }

    public static AVChatCameraCapturer createCameraCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }
}
