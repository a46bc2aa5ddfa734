/*
 * Second step of changing the password: it collects the new password twice and sends both entries
 * with the session token, leaving the comparison to the server. Local validation only rejects
 * empty fields. On a success reply it opens MinePsw3Activity and finishes, so going back from the
 * result screen does not return here.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.mine.ChangePswRequestean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

public class MinePsw2Activity extends BaseActivity {
    private EditText pswEdt1,pswEdt2;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MinePsw2Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_psw_2);


        initView();
    }

    private void initView() {
        setTitle("修改密码");
        initBlackToolbar();

        pswEdt1 = findViewById(R.id.edt_psw_1);
        pswEdt2 = findViewById(R.id.edt_psw_2);
    }

    private boolean checkInput() {
        boolean canSubmit = false;
        String psw1 = pswEdt1.getText().toString().trim();
        String psw2 = pswEdt2.getText().toString().trim();
        // Fields are checked in order, so only the first empty one is reported. Entries that
        // differ from each other are still submitted.
        if (psw1.length() <= 0) {
            AndroidUtils.Toast("请输入新密码");
        } else if (psw2.length() <= 0) {
            AndroidUtils.Toast("请再次输入新密码");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    //确认
    public void onSubmit(View view) {
        if (checkInput()) {
            // Both values are trimmed, so leading or trailing spaces typed into a password are
            // dropped before sending.
            String psw1 = pswEdt1.getText().toString().trim();
            String psw2 = pswEdt2.getText().toString().trim();
            //修改密码
            ChangePswRequestean requestBean = new ChangePswRequestean();
            requestBean.setU_token(getToken());
            requestBean.setFirstPassword(psw1);
            requestBean.setSecondPassword(psw2);
            Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PSW, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                    AndroidUtils.Toast(MinePsw2Activity.this, msg);
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);
                    // Any reply not marked successful is only logged, and the user stays on this
                    // screen.
                    boolean isSuccess = JsonUtils.getSuccess(result);
                    if (isSuccess) {
                        MinePsw3Activity.startActivity(MinePsw2Activity.this);
                        finish();
                    }
                }
            });
        }
    }
}
