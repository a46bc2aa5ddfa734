// Stand-in for the NetEase AVChat SDK camera capturer: keeps which camera is in use.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {

    private boolean front;

    protected AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    /** Switches between front and back camera; answers 1 for front, 0 for back. */
    public int switchCamera() {
        front = !front;
        return front ? 1 : 0;
    }
}
