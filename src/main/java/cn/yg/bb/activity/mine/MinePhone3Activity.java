/*
 * Third step of changing the phone number: it shows a masked copy of the number from the "phone"
 * extra and takes the SMS code. It then submits the old number, new number and code together. On
 * success it writes the new number into the cached user info under SP_KEY_USER_ALL_INFO before
 * opening MinePhone4Activity. A Timer ticking every second counts time_sec down from 60 on the UI
 * thread. While time_sec is above zero, the resend link shows the remaining seconds and getCode
 * refuses to run; a successful resend resets it to 60.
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
import cn.yg.bb.bean.mine.ChangePhoneRequestBean;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MinePhone3Activity extends BaseActivity {
    /**
     * Must have at least 11 characters, because initView slices characters 7 to 11 for the mask.
     * For example, "13812345678" shows as "138****5678"; a shorter extra throws
     * StringIndexOutOfBoundsException there.
     */
    private String phone;
    private TextView tipTv;
    private TextView getCodeTv;
    private EditText codeEdt;

    public static void startActivity(Context context, String phone) {
        Intent starter = new Intent(context, MinePhone3Activity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_phone_3);
        phone = getIntent().getStringExtra("phone");

        initView();
    }

    private void initView() {
        setTitle("输入验证码");
        initBlackToolbar();

        tipTv = findViewById(R.id.tv_tip);
        getCodeTv = findViewById(R.id.tv_get_code);
        codeEdt = findViewById(R.id.edt_code);

        tipTv.setText("我们已经给手机号码" + phone.substring(0, 3) + "****" + phone.substring(7, 11) + "发送了一条验证短信");
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                if (time_sec <= 0) {
                    getCode();
                }
            }
        });

        // The first tick comes after one second. Since time_sec starts at 60, the resend link is
        // locked for the first minute after MinePhone2Activity already sent a code.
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
            String code = codeEdt.getText().toString().trim();

            //申请改号
            ChangePhoneRequestBean requestBean = new ChangePhoneRequestBean();
            requestBean.setId(getUid());
            // The old number is read from the cached user info, which the success callback
            // overwrites, so it has to be captured here before that happens.
            requestBean.setOldMobile(getAllUserInfo().getMobile());
            requestBean.setNewMobile(phone);
            requestBean.setNewMobileCode(code);
            requestBean.setU_token(getToken());
            Http.post(requestBean, URL.DEV_URL_MSTATION_CHANGE_PHONE, new Http.HttpResult() {
                @Override
                public void onFailed(String msg) {
                    L.e(msg);
                    AndroidUtils.Toast(MinePhone3Activity.this, msg);
                }

                @Override
                public void onSuccess(String result) {
                    L.e(result);
                    boolean isSuccess = JsonUtils.getSuccess(result);
                    if (isSuccess) {
                        //保存手机号码
                        UserInfoBean userInfoBean = getAllUserInfo();
                        userInfoBean.setMobile(phone);
                        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, userInfoBean);

                        MinePhone4Activity.startActivity(MinePhone3Activity.this);
                        finish();
                    }
                }
            });
        }
    }

    //定时器，1s执行一次
    private int time_sec = 60;//60s
    private Timer timer = new Timer();//java Timer定时器
    /**
     * Runs on the Timer's background thread, so each tick hops to the UI thread before touching
     * time_sec and the label. That keeps every read and write of time_sec on the main thread. The
     * counter keeps falling below zero, and the <= 0 branch treats those values the same as zero.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_sec--;
                    if (time_sec <= 0) {
                        getCodeTv.setText("获取");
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
        // Cancelling both stops further ticks from posting label updates after the activity is
        // destroyed. Nulling them drops the references.
        timer.cancel();
        task.cancel();
        timer = null;
        task = null;
    }

    /**
     * Alternates as in MinePhone2Activity, but this instance starts again at 1, so its first
     * resend sends "0".
     */
    private int sdkNum = 1;
    //获取验证码
    public void getCode() {
        // Public, so it repeats the countdown check itself instead of relying on the click
        // listener.
        if (time_sec > 0) {
            return;
        }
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
                AndroidUtils.Toast(MinePhone3Activity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                boolean isSuccess = JsonUtils.getSuccess(result);
                if (isSuccess) {
                    // The countdown restarts only after the server confirms the send. A failed
                    // request leaves time_sec at or below zero, so the user can retry at once.
                    time_sec = 60;
                }
            }
        });
    }
}
