/*
 * Shows the stored mobile number masked, and lets the user go on to the next phone step only when
 * that number has 11 characters.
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
import cn.yg.bb.util.AndroidUtils;

public class MinePhone1Activity extends BaseActivity {

    private TextView phoneTv;
    private String phone;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MinePhone1Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_phone_1);
        initView();
    }

    private void initView() {
        setTitle("密保手机");
        initBlackToolbar();
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        phone = getAllUserInfo().getMobile();
        // A null number, or one of any other length, leaves the text view as laid out. For
        // "12345678901" the shown text is "123****8901": the first three and last four characters
        // are kept.
        if (phone != null && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneTv.setText(phone);
        }
    }

    public void onSubmit(View view) {
        // The masked string is still 11 characters long (3+4+4), so this check passes whenever
        // masking happened. finish removes this step from the back stack.
        if (phone != null && phone.length() == 11) {
            MinePhone2Activity.startActivity(this);
            finish();
        } else {
            AndroidUtils.Toast("手机号码不合法");
        }
    }
}
