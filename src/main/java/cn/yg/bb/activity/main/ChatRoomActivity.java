/*
 * Screen that shows the live chat room layout; onCreate sets the layout and then calls initView.
 */
package cn.yg.bb.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

public class ChatRoomActivity extends BaseActivity {

    private TextView ss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat_room);
        initView();
    }

    private void initView() {

    }
}
