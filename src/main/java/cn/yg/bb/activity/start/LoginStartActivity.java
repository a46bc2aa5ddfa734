/*
 * Offers a choice between registering and logging in, opening RegisterActivityMStation or
 * LoginActivityMStation; both handlers take a View so they can be bound as click handlers from a
 * layout.
 */
package cn.yg.bb.activity.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

/**
 * 登录注册选择界面
 */
public class LoginStartActivity extends BaseActivity {

    public static void startActivity(Context cxt) {
        Intent intent = new Intent(cxt, LoginStartActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_start);
        initView();
    }

    private void initView() {
        initToolbar();

    }

    public void onRegister(View view) {
        RegisterActivityMStation.startActivity(this);
    }

    /**
     * This screen stays open underneath; LoginActivityMStation closes it through MyActivityManager
     * after a successful login.
     */
    public void onLogin(View view) {
        LoginActivityMStation.startActivity(this);
    }

}
