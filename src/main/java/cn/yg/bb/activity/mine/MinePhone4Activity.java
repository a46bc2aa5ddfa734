/*
 * Final screen of the phone-number change: it only shows its layout and title, and the confirm
 * handler closes it. Steps two and three finish themselves when moving on, so closing this returns
 * past them.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

public class MinePhone4Activity extends BaseActivity {
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MinePhone4Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_phone_4);
        initView();
    }

    private void initView() {
        setTitle("更换手机号码");
        initBlackToolbar();
    }

    //确认
    public void onSubmit(View view) {
        finish();
    }
}
