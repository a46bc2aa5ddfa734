/*
 * Shows the password-change result by reusing the phone-change result layout and replacing its tip
 * text with a password-changed message. The confirm handler simply closes it.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

public class MinePsw3Activity extends BaseActivity {
    private TextView tipTv;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MinePsw3Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with MinePhone4Activity, and initView relies on it containing
        // tv_tip; otherwise findViewById returns null and setText throws.
        setContentView(R.layout.activity_mine_phone_4);
        initView();
    }

    private void initView() {
        setTitle("修改密码");
        initBlackToolbar();

        tipTv = findViewById(R.id.tv_tip);
        tipTv.setText("密码已修改");
    }

    //确认
    public void onSubmit(View view) {
        finish();
    }
}
