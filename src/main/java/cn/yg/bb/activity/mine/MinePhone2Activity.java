/*
 * Second step of changing the account phone number: it reads the new number and asks the server to
 * check it. Only after that check succeeds does it request a verification code for the number. The
 * two posts are chained inside callbacks, so the code request never runs unless the check reply
 * reports success. When the code request succeeds, it opens MinePhone3Activity with the number and
 * finishes itself, so back navigation skips this screen. sdkNum lives as long as this instance and
 * alternates the value sent with each code request.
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
import cn.yg.bb.bean.mine.MobileBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

public class MinePhone2Activity extends BaseActivity {
    private EditText phoneEdt;
    /**
     * Flipped before every code request. Starting at 1, the first request sends "0", the next "1",
     * and so on.
     */
    private int sdkNum = 1;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MinePhone2Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_phone_2);

        initView();
    }

    private void initView() {
        setTitle("更换手机号码");
        initBlackToolbar();

        phoneEdt = findViewById(R.id.edt_phone);
    }

    /**
     * Only the trimmed length is checked: empty input gets one toast, and any length other than 11
     * gets another. Characters are not inspected, so "1234567890a" passes.
     */
    private boolean checkInput() {
        boolean canSubmit = false;
        String phone = phoneEdt.getText().toString().trim();
        if (phone.length() <= 0) {
            AndroidUtils.Toast("请输入手机号");
        } else if (phone.length() != 11) {
            AndroidUtils.Toast("手机号码不合法");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    //确认
    public void onSubmit(View view) {
        if (checkInput()) {
            // Read again after validation, so the trimmed text sent is exactly what checkInput
            // accepted.
            String phone = phoneEdt.getText().toString().trim();

            MobileBean requestBean = new MobileBean();
            requestBean.setMobile(phone);
            Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PHONE_CHECK, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                    AndroidUtils.Toast(MinePhone2Activity.this, msg);
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);
                    // Only a reply that JsonUtils reports as successful moves on to the code
                    // request; any other reply is just logged.
                    boolean isSuccess = JsonUtils.getSuccess(result);
                    if (isSuccess) {
                        //获取验证码
                        getCode();
                    }
                }
            });
        }
    }

    private void getCode() {
        // Final so the success callback forwards the same number that was sent, even if the field
        // is edited while the request is pending.
        final String phone = phoneEdt.getText().toString().trim();
        if (sdkNum == 0) {
            sdkNum = 1;
        } else {
            sdkNum = 0;
        }

        CodeRequestBean requestBean = new CodeRequestBean();
        requestBean.setPhone(phone);
        requestBean.setSdkNum(sdkNum + "");
        requestBean.setU_token(getToken());
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PHONE_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MinePhone2Activity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                boolean isSuccess = JsonUtils.getSuccess(result);
                if (isSuccess) {
                    //跳转至输入验证码页面
                    MinePhone3Activity.startActivity(MinePhone2Activity.this, phone);
                    finish();
                }
            }
        });
    }
}
