// Stand-in for the NetEase AVChat SDK video frame handed to the frame filter.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
    public byte[] data;
    public byte[] dataMirror;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public int dataLen;
    public boolean dualInput;
}
