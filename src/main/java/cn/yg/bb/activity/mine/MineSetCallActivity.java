/*
 * Static customer service page whose content comes entirely from its layout. startActivity opens
 * it, and onCreate only sets the title and a toolbar with a back arrow.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;

/**
 * 联系客服
 */
public class MineSetCallActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineSetCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set_call);
        // The title comes before the toolbar because initBlackToolbar reads it through getTitle.
        setTitle("联系客服");
        initBlackToolbar();
    }
}
