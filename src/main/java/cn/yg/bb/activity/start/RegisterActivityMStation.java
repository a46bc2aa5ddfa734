/*
 * Registration screen that, after a successful registration, logs the new user in with the same
 * phone and password and opens the main screen. checkInput copies the trimmed field text into the
 * shared phone, code and psw fields. getCode, register and pswLogin send those copies, so each
 * request depends on a checkInput call that passed just before it. Control runs from register to
 * pswLogin to saveUserInfo, which stores the login result in preferences and starts a separate
 * coach check. A timer started in initView ticks for the whole life of the screen; getCode only
 * resets time_sec to 60 to show a fresh countdown.
 */
package cn.yg.bb.activity.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.mine.XieyiActivity;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.bean.start.LoginBean;
import cn.yg.bb.bean.start.LoginRequestBean;
import cn.yg.bb.bean.start.RegisterRequestBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivityMStation extends BaseActivity {

    private TextView getCodeTv;
    private TextView xieyiTv;

    private EditText phoneEdt;
    private EditText codeEdt;
    private EditText pswEdt;

    private ImageView backImg;
    private ImageView clearPhoneImg;
    private ImageView clearPswImg;
    private ImageView seePswImg;
    private ImageView wxLoginImg;

    private Button registerBtn;

    /**
     * getCode flips this before every request, so from 1 the requests send 0, 1, 0 and so on.
     */
    private int sdkNum = 1;

    private boolean seePsw = false;

    /**
     * Seconds left on the code countdown; zero or below allows a new request.
     */
    private int time_sec = 0;
    private Timer timer = new Timer();
    /**
     * Scheduled in initView, so it ticks from the start. time_sec goes 0, -1, -2 … with the label
     * "获取" until a successful code request sets it to 60. Then the label shows 59s down to 1s and
     * returns to "获取".
     */
    TimerTask task = new TimerTask() {
        public void run() {
            runOnUiThread(new Runnable() {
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
     * Builds the Intent so callers need only a Context; no extras are passed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivityMStation.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mstation);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer runs from initView onward, so cancelling here is what stops its thread and any
        // later ticks on this screen's views.
        timer.cancel();
    }

    private void initView() {
        setTitle("注册");
        initBlackToolbar();

        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        xieyiTv = (TextView) findViewById(R.id.tv_xieyi);

        phoneEdt = (EditText) findViewById(R.id.edt_phone);
        codeEdt = (EditText) findViewById(R.id.edt_code);
        pswEdt = (EditText) findViewById(R.id.edt_psw);

        backImg = (ImageView) findViewById(R.id.img_back);
        clearPhoneImg = (ImageView) findViewById(R.id.img_clear_phone);
        clearPswImg = (ImageView) findViewById(R.id.img_clear_psw);
        seePswImg = (ImageView) findViewById(R.id.img_see_psw);
        wxLoginImg = (ImageView) findViewById(R.id.img_wx_login);

        registerBtn = (Button) findViewById(R.id.btn_register);
        // The icons start hidden; the text watchers below show them once their field has non-blank
        // text.
        clearPhoneImg.setVisibility(View.GONE);
        clearPswImg.setVisibility(View.GONE);
        seePswImg.setVisibility(View.GONE);
        // Scheduled once per instance, as a TimerTask requires, with the first tick one second
        // after the screen is built.
        timer.schedule(task, 1000, 1000);

    }

    private void initListener() {
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a field of only spaces counts as empty.
                String phone = phoneEdt.getText().toString().trim();
                if (phone.length() <= 0) {
                    clearPhoneImg.setVisibility(View.GONE);
                } else {
                    clearPhoneImg.setVisibility(View.VISIBLE);
                }
            }
        });
        pswEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so whitespace alone keeps both password icons hidden.
                String psw = pswEdt.getText().toString().trim();
                if (psw.length() <= 0) {
                    clearPswImg.setVisibility(View.GONE);
                    seePswImg.setVisibility(View.GONE);
                } else {
                    clearPswImg.setVisibility(View.VISIBLE);
                    seePswImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                if (checkInput(1)) {
                    register();
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_clear_phone:
                phoneEdt.setText("");
                break;
            case R.id.img_clear_psw:
                pswEdt.setText("");
                break;
            case R.id.img_see_psw:
                //点击眼睛看密码
                if (!seePsw) {
                    Glide.with(this).load(R.mipmap.img_see_psw_yes).into(seePswImg);
                    // HideReturnsTransformationMethod reveals the characters, and
                    // PasswordTransformationMethod masks them again.
                    pswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Glide.with(this).load(R.mipmap.img_see_psw_no).into(seePswImg);
                    pswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                pswEdt.setSelection(pswEdt.length());
                seePsw = !seePsw;
                break;
            case R.id.tv_get_code:
                if (checkInput(0)) {
                    // Taps are ignored while time_sec is above zero, which stops repeat requests
                    // during the countdown.
                    if (time_sec <= 0) {
                        getCode();
                    }
                }
                break;
            case R.id.tv_xieyi:
                //用户协议
                XieyiActivity.startActivity(this, 3);
                break;
        }
    }

    /**
     * Written by checkInput and read by getCode, register and pswLogin. They hold the field text
     * as of the last check, not what the fields show now.
     */
    String phone;
    String code;
    String psw;

    /**
     * 校验输入
     *
     * @param frome 0:获取验证码 1：注册
     */
    private boolean checkInput(int frome) {
        // Checks stop at the first failure, with one toast. frome 0 checks only for an
        // 11-character phone. frome 1 also needs a non-blank code and a password of at least 6
        // characters, so a 5-character password is rejected and 6 passes.
        phone = phoneEdt.getText().toString().trim();
        code = codeEdt.getText().toString().trim();
        psw = pswEdt.getText().toString().trim();
        if (phone.length() <= 0) {
            AndroidUtils.Toast(this, "请输入手机号");
            return false;
        } else if (phone.length() != 11) {
            AndroidUtils.Toast(this, "请输入正确的手机号");
            return false;
        } else if (code.length() <= 0 && frome == 1) {
            AndroidUtils.Toast(this, "请输入验证码");
            return false;
        } else if (psw.length() <= 0 && frome == 1) {
            AndroidUtils.Toast(this, "请输入密码");
            return false;
        } else if (psw.length() < 6 && frome == 1) {
            AndroidUtils.Toast("请输入6～18位密码");
            return false;
        }
        return true;
    }

    private void getCode() {
        if (sdkNum == 0) {
            sdkNum = 1;
        } else {
            sdkNum = 0;
        }
        CodeRequestBean codeRequestBean = new CodeRequestBean();
        // Uses the phone saved by the checkInput(0) call just before, so the number sent is the
        // one that passed the check.
        codeRequestBean.setPhone(phone);
        codeRequestBean.setSdkNum("" + sdkNum);
        Http.post(codeRequestBean, URL.URL_USER_REGISTER_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(RegisterActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // Only resets the count. The task has been ticking since initView, so the next
                // tick shows 59s.
                time_sec = 60;
            }
        });
    }

    private void register() {
        RegisterRequestBean registerRequestBean = new RegisterRequestBean();
        // These values come from the checkInput(1) call in onClick.
        registerRequestBean.setPhone(phone);
        registerRequestBean.setCode(code);
        registerRequestBean.setPassword(psw);
        Http.post(registerRequestBean, URL.URL_USER_REGISTER, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(RegisterActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                AndroidUtils.Toast(RegisterActivityMStation.this, "注册成功");
                // On success the screen does not close; it logs in right away with the same
                // credentials.
                pswLogin();
            }
        });
    }

    private void pswLogin() {
        LoginRequestBean loginRequestBean = new LoginRequestBean();
        // The phone number is sent as both accid and account.
        loginRequestBean.setAccid(phone);
        loginRequestBean.setAccount(phone);
        loginRequestBean.setPassword(psw);
        Http.post(loginRequestBean, URL.URL_USER_LOGIN, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(RegisterActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                // Nothing is logged on success; the response is handed straight to saveUserInfo.
                saveUserInfo(result);

            }
        });
    }

    private void saveUserInfo(String result) {
        // The response passes through JsonUtils.getContent before Gson maps it onto LoginBean.
        LoginBean loginBean = new Gson().fromJson(JsonUtils.getContent(result), LoginBean.class);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, loginBean.getId());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, loginBean.getAccount_no());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, loginBean.getAvatar());
        // The stored password is set to an empty string, so this login does not keep the typed
        // password in preferences.
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, loginBean.getToken());
        // The coach check is asynchronous, so its result may be written after MainActivity has
        // already started.
        getIsCoach(loginBean);
        // Clears the tracked activities first, so this screen and the ones before it are closed
        // when MainActivity opens.
        MyActivityManager.clearActivities();
        AndroidUtils.startActivity(this, MainActivity.class, true);
    }

    //检查是否是教练
    private void getIsCoach(LoginBean loginBean) {
        // The method and service names go with the uid to the shared DEV_URL endpoint through
        // Http.post.
        String xmethod = "iscoach";
        String xservice = "coach";
        UIDBean uidBean = new UIDBean();
        uidBean.setUid(loginBean.getId());
        Http.post(uidBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                // On failure the error is only logged, and no coach flag is written.
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, JsonUtils.getIsCoach(JsonUtils.getContent(result)));
            }
        });
    }
}
