/*
 * Result screen for a new course: it sets the toolbar title and closes when submitted.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

public class MineLessonKaiAddResultActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineLessonKaiAddResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_lesson_add_result);
        initView();
    }

    private void initView() {
        setTitle("新建课程");
        initBlackToolbar();
    }


    /**
     * Closes only this screen and sends no result back.
     */
    public void onSubmit(View view) {
        finish();
    }

}
