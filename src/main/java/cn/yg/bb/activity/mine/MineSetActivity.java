/*
 * Settings screen. It sets the title and toolbar, then routes taps on four rows to their screens:
 * customer service, business cooperation, help centre and about.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

/**
 * Title:设置
 */
public class MineSetActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set);

        initView();
    }

    private void initView() {
        setTitle("设置");
        initBlackToolbar();


    }

    /**
     * Switches on the id of the tapped View. An id that matches none of the four cases does
     * nothing. Each case opens its screen through that activity's static startActivity, with this
     * as the Context.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_call:
                //联系客服
                MineSetCallActivity.startActivity(this);
                break;
            case R.id.view_hezuo:
                //商务合作
                MineSetHezuoActivity.startActivity(this);
                break;
            case R.id.view_help:
                //帮助中心
                MineSetHelpActivity.startActivity(this);
                break;
            case R.id.view_about:
                //关于
                MineSetAboutActivity.startActivity(this);
                break;
        }
    }
}
