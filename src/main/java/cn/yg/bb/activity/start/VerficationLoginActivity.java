/*
 * Drives the SMS-code login screen: a phone number plus a one-time code are checked, sent to the
 * server, and the returned user profile is stored before the screen closes. Taps arrive in
 * onClick, which uses checkInput to gate both getCode and login. A successful getCode sets
 * time_sec to 60 and starts one shared Timer/TimerTask that counts it down on the UI thread, and
 * onClick refuses new code requests while it is above zero. A successful login calls saveUserInfo
 * and then getIsCoach, in that order, because the coach lookup needs the user id parsed from the
 * login reply. onDestroy cancels the timer.
 */
package cn.yg.bb.activity.start;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.start.CodeLoginRequestBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.bean.start.LoginBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码登录
 */
public class VerficationLoginActivity extends BaseActivity {

    // 头部
    private TextView loginTv;               // 登录

    // 内容
    private EditText phoneEdt;              // 手机号
    private ImageView clearPhoneImg;        // 清空手机号
    private EditText codeEdt;               // 验证码
    private TextView getCodeTv;             // 获取验证码
    private TextView xieyiTv;               // 查看协议

    // 手机登录
    private ImageView backImg;              // 返回
    private ImageView wxLoginImg;           // 微信登录
    private Button loginBtn;                // 登录按钮


    // 每次获取验证码时在0和1之间切换
    private int sdkNum = 1;
    // 密码是否可见
    private boolean seePsw = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verfication);
        initView();
        initListener();
    }

    private void initView() {
        loginTv = findViewById(R.id.tv_login);
        getCodeTv = findViewById(R.id.tv_get_code);
        xieyiTv = findViewById(R.id.tv_xieyi);

        phoneEdt = findViewById(R.id.edt_phone);
        codeEdt = findViewById(R.id.edt_code);

        backImg = findViewById(R.id.img_back);
        clearPhoneImg = findViewById(R.id.img_clear_phone);
        wxLoginImg = findViewById(R.id.img_wx_login);

        loginBtn = findViewById(R.id.btn_login);

        // The clear button starts hidden, and the phone watcher below decides its visibility after
        // that.
        clearPhoneImg.setVisibility(View.GONE);
    }

    private void initListener() {
        // 用户输入监听
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a field holding only spaces still counts as empty and
                // keeps the clear button hidden.
                String phone = phoneEdt.getText().toString().trim();
                if (phone.length() <= 0) {
                    clearPhoneImg.setVisibility(View.GONE);
                } else {
                    clearPhoneImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer field is created with the activity, so it is never null here; cancelling it
        // stops further countdown ticks from posting to a finished screen.
        timer.cancel();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.img_back:
                finish();
                break;
            // 登录头
            case R.id.tv_login:
                finish();
                break;
            // 清除手机号
            case R.id.img_clear_phone:
                // Setting empty text fires the phone watcher, which then hides the clear button.
                phoneEdt.setText("");
                break;
            // 验证码
            case R.id.tv_get_code:
                if (checkInput(0)) {
                    // While a countdown is running (time_sec above zero), taps on the code label
                    // are ignored without any message.
                    if (time_sec <= 0) {
                        getCode();
                    }
                }
                break;
            // 微信登录
            case R.id.img_wx_login:
                AndroidUtils.Toast(this, "微信登录");
                break;
            // 登录
            case R.id.btn_login:
                if (checkInput(1)) {
                    login();
                }
                break;
        }
    }

    /**
     * 校验输入
     *
     * @param frome 0: 获取验证码；1：登录
     * @return 是否可以往下执行
     */
    private boolean checkInput(int frome) {
        // The rules are checked in order and only the first failure is shown as a toast. With
        // frome 0 the code field is skipped, so an empty code still allows a code request. The
        // phone check is on length only: a 10-character entry gets "请输入正确的手机号", while any 11
        // characters pass, digits or not.
        boolean canNext = false;

        String phone = phoneEdt.getText().toString().trim();
        String code = codeEdt.getText().toString().trim();

        if (phone.length() <= 0) {
            AndroidUtils.Toast(this, "请输入手机号");
        } else if (phone.length() != 11) {
            AndroidUtils.Toast(this, "请输入正确的手机号");
        } else if (code.length() <= 0 && frome == 1) {
            AndroidUtils.Toast(this, "请输入验证码");
        } else {
            canNext = true;
        }

        return canNext;
    }


    /**
     * Set to 60 when a code request succeeds. The timer task decrements it, and onClick reads it
     * to block repeat requests.
     */
    private int time_sec = 0;//倒计时剩余秒数
    private Timer timer = new Timer();
    // 定时任务只能调度一次
    private boolean taskScheduled = false;

    //添加定时器执行的内容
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

    /**
     * 获取验证码
     */
    private void getCode() {
        if (sdkNum == 0) {
            sdkNum = 1;
        } else {
            sdkNum = 0;
        }

        String phone = phoneEdt.getText().toString().trim();

        // The phone number is sent exactly as it passed checkInput, trimmed and 11 characters
        // long.
        CodeRequestBean codeRequestBean = new CodeRequestBean();
        codeRequestBean.setPhone(phone);
        codeRequestBean.setSdkNum("" + sdkNum);

        Http.post(codeRequestBean, URL.URL_USER_LOGIN_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                // On failure time_sec is left unchanged, so after a failed first request the label
                // stays as it was and the user can tap again straight away.
                L.e(msg);
                AndroidUtils.Toast(VerficationLoginActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);

                // The label does not change here; it first shows "59s" when the task ticks one
                // second later.
                time_sec = 60;//启动每秒执行的倒计时
                // A TimerTask can be scheduled only once; scheduling the same task again throws
                // IllegalStateException. Later requests just reset time_sec and reuse the running
                // task. Once the screen is destroyed the timer is cancelled and nothing is scheduled.
                if (!taskScheduled && !isDestroyed()) {
                    timer.schedule(task, 1000, 1000);
                    taskScheduled = true;
                }

            }
        });

    }

    /**
     * 验证码登录
     */
    private void login() {
        String phone = phoneEdt.getText().toString().trim();
        String code = codeEdt.getText().toString().trim();

        CodeLoginRequestBean codeLoginRequestBean = new CodeLoginRequestBean();
        codeLoginRequestBean.setMobile(phone);
        codeLoginRequestBean.setCode(code);

        // Login does not touch the countdown, so it keeps running until the screen is destroyed.
        Http.post(codeLoginRequestBean, URL.URL_USER_LOGIN_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(VerficationLoginActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                saveUserInfo(result);
            }
        });
    }


    /**
     * 保存用户信息
     */
    private void saveUserInfo(String result) {
        // JsonUtils.getContent pulls out the payload part of the reply, and Gson maps it onto
        // LoginBean. Id, account, avatar and token are stored, and the stored password is set to
        // an empty string.
        LoginBean loginBean = new Gson().fromJson(JsonUtils.getContent(result), LoginBean.class);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, loginBean.getId());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, loginBean.getAccount_no());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, loginBean.getAvatar());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, loginBean.getToken());
        // This must run after the id is stored above, because the coach lookup sends
        // loginBean.getId() as the uid.
        getIsCoach(loginBean);
    }

    /**
     * 是否是教练
     *
     * @param loginBean
     */
    private void getIsCoach(final LoginBean loginBean) {
        String xservice = "coach";
        String xmethod = "iscoach";

        UIDBean uidBean = new UIDBean();
        uidBean.setUid(loginBean.getId());

        // This overload addresses the service and method by name ("coach" / "iscoach") on DEV_URL.
        // On failure the error is only logged: the user data saved above stays in place, and both
        // screens remain open.
        Http.post(uidBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The coach flag is parsed from the payload part of the reply, the same way the
                // login reply is handled.
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, JsonUtils.getIsCoach(JsonUtils.getContent(result)));

                // Closes this screen and, through MyActivityManager, the LoginActivity found by
                // its class name. This happens only after the coach flag has been stored.
                finish();
                MyActivityManager.finishActivity(LoginActivity.class.getName());
            }
        });
    }
}
