// Stand-in for the NetEase vcloud render view (only a field type in the app): a plain View.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.view.View;

public class NeteaseView extends View {

    public NeteaseView(Context context) {
        super(context);
    }
}
