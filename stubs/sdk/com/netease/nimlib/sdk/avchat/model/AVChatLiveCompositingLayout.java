// Stand-in for the NetEase AVChat SDK live stream compositing layout.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatLiveCompositingLayout {

    private final int mode;
    private final String customLayout;

    public AVChatLiveCompositingLayout(int mode, String customLayout) {
        this.mode = mode;
        this.customLayout = customLayout;
    }
}
