/*
 * Confirmation screen shown after the coach profile has been submitted. It only sets its title and
 * toolbar, and the layout's button calls onSubmit, which closes it.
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
 * 教练资料提交成功，等待审核
 */
public class MineCoachSubmitResultActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineCoachSubmitResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coach_submit_result);
        initView();
    }

    /**
     * setTitle runs first because initBlackToolbar copies the current title into the toolbar.
     */
    private void initView() {
        setTitle("提交成功");
        initBlackToolbar();
    }

    /*我知道了*/
    public void onSubmit(View view) {
        finish();
    }
}
