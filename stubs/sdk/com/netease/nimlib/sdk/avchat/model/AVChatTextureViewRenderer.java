// Stand-in for the NetEase AVChat SDK video renderer: a plain TextureView.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.TextureView;

public class AVChatTextureViewRenderer extends TextureView {

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }
}
