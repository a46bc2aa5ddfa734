/*
 * First step of changing the password: it proves control of the account's phone by sending an SMS
 * code and checking the entered code with the server. The number comes from the cached user info,
 * not from input, and is shown masked. A Timer ticking every second decrements time_sec on the UI
 * thread. Unlike the phone flow, the counter starts at 0, so the code link works immediately and
 * only a successful send arms the 60-second lock. When the server accepts the code,
 * MinePsw2Activity opens and this screen finishes.
 */
package cn.yg.bb.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.bean.mine.ChangePswCheckCodeBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MinePsw1Activity extends BaseActivity {
    private String phone;
    private TextView phoneTv;
    private TextView getCodeTv;
    private EditText codeEdt;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, MinePsw1Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_psw_1);

        initView();
    }

    private void initView() {
        setTitle("修改密码");
        initBlackToolbar();

        phoneTv = findViewById(R.id.tv_phone);
        getCodeTv = findViewById(R.id.tv_get_code);
        codeEdt = findViewById(R.id.edt_code);

        // May be null or any length. The mask is applied only to exactly 11 characters; otherwise
        // the label keeps its layout text, and the raw value is still sent with both requests.
        phone = getAllUserInfo().getMobile();
        if (phone != null && phone.length() == 11) {
            phoneTv.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        }
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (time_sec <= 0) {
                    getCode();
                }
            }
        });

        // Ticks start at once. With time_sec at 0, the first tick drops it to -1 and shows the
        // default label.
        timer.schedule(task, 1000, 1000);
    }

    private boolean checkInput() {
        boolean canSubmit = false;
        String code = codeEdt.getText().toString().trim();
        if (code.length() <= 0) {
            AndroidUtils.Toast("请输入验证码");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    //确认
    public void onSubmit(View view) {
        if (checkInput()) {
            final String code = codeEdt.getText().toString().trim();

            ChangePswCheckCodeBean requestBean = new ChangePswCheckCodeBean();
            requestBean.setCode(code);
            requestBean.setU_token(getToken());
            requestBean.setMobile(phone);
            Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PSW_CHECK_CODE, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                    AndroidUtils.Toast(MinePsw1Activity.this, msg);
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);
                    boolean isSuccess = JsonUtils.getSuccess(result);
                    if (isSuccess) {
                        MinePsw2Activity.startActivity(MinePsw1Activity.this);
                        finish();
                    }
                }
            });
        }
    }

    //定时器，1s执行一次
    private int time_sec = 0;//s
    private Timer timer = new Timer();//java Timer定时器
    /**
     * After a successful send sets 60, the ticks show 59s, 58s and so on, and switch back to the
     * get label at 0. The counter then keeps going negative, which the <= 0 checks treat the same
     * as zero.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_sec--;
                    if (time_sec <= 0) {
                        getCodeTv.setText("获取验证码");
                    } else {
                        getCodeTv.setText(time_sec + "s");
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both stops further ticks from posting to a destroyed activity.
        timer.cancel();
        task.cancel();
    }

    private int sdkNum = 1;
    //获取验证码
    public void getCode() {
        // Repeats the listener's guard because the method is public.
        if (time_sec > 0) {
            return;
        }
        // Alternates 0 and 1 per request; the first request from this instance sends "0".
        if (sdkNum == 0) {
            sdkNum = 1;
        } else {
            sdkNum = 0;
        }

        CodeRequestBean requestBean = new CodeRequestBean();
        requestBean.setPhone(phone);
        requestBean.setSdkNum(sdkNum + "");
        requestBean.setU_token(getToken());
        Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PSW_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(MinePsw1Activity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                boolean isSuccess = JsonUtils.getSuccess(result);
                if (isSuccess) {
                    // The lock is set only after success, so failures allow an immediate retry.
                    time_sec = 60;
                }
            }
        });
    }
}
