/*
 * Shows the confirmation screen after a coach application succeeds. One button opens the coach
 * showcase for the current user's uid and the other just closes the screen.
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
 * 教练入驻成功的
 */
public class MineTeacherRuzhuResultActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineTeacherRuzhuResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_teacher_ruzhu_result);

        initView();
    }

    private void initView() {
        setTitle("成功");
    }

    /*去看风采*/
    public void onGoTo(View view) {
        // The uid comes from the base class, and this screen stays open underneath the showcase.
        MineTeacherFengcaiActivity.startActivity(this, getUid());
    }

    /*完成*/
    public void onFinish(View view) {
        finish();
    }
}
