/*
 * Signs a user in either with a phone verification code or with an account and password, then
 * saves the returned profile and closes the login screens. Both modes share one phone field, and
 * selecView reconfigures it and shows either the code row or the password row according to
 * codeLogin. A Timer ticking once per second drives the resend countdown held in time_sec, which
 * getCode sets to 60 after a successful request. Both login paths post to the server and pass the
 * success body to saveUserInfo, which stores id, account, avatar and token and then asks the
 * server whether the user is a coach.
 */
package cn.yg.bb.activity.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.UIDBean;
import cn.yg.bb.bean.start.CodeLoginRequestBean;
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.bean.start.LoginBean;
import cn.yg.bb.bean.start.LoginRequestBean;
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

/**
 * 登录界面
 */
public class LoginActivityMStation extends BaseActivity {
    /**
     * Snapshot of the trimmed inputs, filled by checkInput; pswLogin sends these values, so
     * checkInput must run right before it.
     */
    String phone, code, psw;

    private RelativeLayout pswView, codeView;
    private View pswLine, codeLine;
    private EditText phoneEdt, pswEdt, codeEdt;
    private TextView loginCodeTv, loginPswTv, getCodeTv, forgetPswTv;
    private ImageView backImg, clearPhoneImg, clearPswImg, seePswImg;

    /**
     * Flipped before each code request, so starting from 1 the first request sends "0", the next
     * "1", and so on.
     */
    private int sdkNum = 1;//每次获取验证码时在0和1之间切换
    private boolean seePsw = false;

    /**
     * Seconds left before another code may be requested; the timer keeps decrementing it after the
     * countdown ends, so it goes negative, and every check uses <= 0 so negative means the same as
     * 0.
     */
    private int time_sec = 0;
    private Timer timer = new Timer();
    /**
     * Decides both which input row is visible and which request the login button sends; the screen
     * starts in code mode.
     */
    private boolean codeLogin = true;//验证码登录

    /**
     * Runs on the Timer's own thread, so the counter change and label update are posted to the UI
     * thread, the only thread allowed to touch views.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {//每隔1s会执行一次
            runOnUiThread(new Runnable() {//更新控件
                @Override
                public void run() {
                    // Example: a successful getCode sets 60, the next tick shows "59s", and after
                    // 60 ticks the label returns to the request text.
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
     * Plain launcher with no extras; the screen needs nothing from the caller.
     */
    public static void startActivity(Context cxt) {
        Intent intent = new Intent(cxt, LoginActivityMStation.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mstation);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so the task no longer posts label updates once the activity is
        // gone.
        timer.cancel();
    }

    private void initView() {
        setTitle("登录");
        initBlackToolbar();

        loginCodeTv = (TextView) findViewById(R.id.tv_login_code);
        loginPswTv = (TextView) findViewById(R.id.tv_login_psw);
        codeLine = findViewById(R.id.line_login_code);
        pswLine = findViewById(R.id.line_login_psw);
        pswView = (RelativeLayout) findViewById(R.id.view_psw);
        codeView = (RelativeLayout) findViewById(R.id.view_code);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        forgetPswTv = (TextView) findViewById(R.id.tv_forget_psw);
        phoneEdt = (EditText) findViewById(R.id.edt_phone);
        pswEdt = (EditText) findViewById(R.id.edt_psw);
        codeEdt = (EditText) findViewById(R.id.edt_code);
        backImg = (ImageView) findViewById(R.id.img_back);
        clearPhoneImg = (ImageView) findViewById(R.id.img_clear_phone);
        clearPswImg = (ImageView) findViewById(R.id.img_clear_psw);
        seePswImg = (ImageView) findViewById(R.id.img_see_psw);
        clearPhoneImg.setVisibility(View.GONE);
        clearPswImg.setVisibility(View.GONE);
        seePswImg.setVisibility(View.GONE);
        // Applies the initial code-login layout, which also empties the phone field.
        selecView();

        // Must come after the findViewById calls, because the first tick writes to getCodeTv one
        // second from now.
        timer.schedule(task, 1000, 1000);//延时1s后，每隔1s执行一次task
    }

    /**
     * Dispatches clicks by view id; this class sets no click listener for these ids in its own
     * code.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_clear_phone://清空手机号/账号
                phoneEdt.setText("");
                break;
            case R.id.img_clear_psw://清空密码
                pswEdt.setText("");
                break;
            case R.id.img_see_psw://查看密码
                // seePsw false means the text is masked, so the first click reveals it and swaps
                // the eye icon, and the next click masks it again.
                if (!seePsw) {
                    Glide.with(this).load(R.mipmap.img_see_psw_yes).into(seePswImg);
                    pswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Glide.with(this).load(R.mipmap.img_see_psw_no).into(seePswImg);
                    pswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the password after the transformation is swapped.
                pswEdt.setSelection(pswEdt.length());//设置光标的位置
                seePsw = !seePsw;
                break;
            case R.id.btn_login://登录
                // Mode 1 also requires the code or the password, whichever the current mode uses.
                if (checkInput(1)) {
                    if (codeLogin) {
                        codeLogin();
                    } else {
                        pswLogin();
                    }
                }
                break;
            case R.id.view_login_code://验证码登录
                codeLogin = true;
                selecView();
                break;
            case R.id.view_login_psw://密码登录
                codeLogin = false;
                selecView();
                break;
            case R.id.tv_get_code://获取验证码
                // Mode 0 validates only the phone, and the request is skipped while the countdown
                // is still running.
                if (checkInput(0)) {
                    if (time_sec <= 0) {//倒计时已结束
                        getCode();
                    }
                }
                break;
            case R.id.tv_forget_psw:
                AndroidUtils.startActivity(this, ForgetPswActivity.class, true);
                break;
        }
    }

    private void initListener() {
        // Both watchers only show or hide helper icons; they neither validate nor store the text.
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String account = phoneEdt.getText().toString().trim();
                // Whitespace-only input counts as empty, so the clear icon stays hidden.
                if (account.length() <= 0) {//手机号为空时
                    clearPhoneImg.setVisibility(View.GONE);
                } else {
                    clearPhoneImg.setVisibility(View.VISIBLE);
                }
            }
        });
        pswEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String psw = pswEdt.getText().toString().trim();
                // The clear and reveal icons appear and disappear together, tied to a non-blank
                // password.
                if (psw.length() <= 0) {//密码为空时
                    clearPswImg.setVisibility(View.GONE);
                    seePswImg.setVisibility(View.GONE);
                } else {
                    clearPswImg.setVisibility(View.VISIBLE);
                    seePswImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //1为判断验证码、密码是否为空，0不做验证码、密码是否为空的判断
    private boolean checkInput(int frome) {
        boolean canLogin = false;
        phone = phoneEdt.getText().toString().trim();
        code = codeEdt.getText().toString().trim();
        psw = pswEdt.getText().toString().trim();

        if (phone.length() <= 0) {
            AndroidUtils.Toast(LoginActivityMStation.this, "请输入手机号");
        } else if (phone.length() != 11 && codeLogin) {
            AndroidUtils.Toast(LoginActivityMStation.this, "请输入正确的手机号");
        } else if (code.length() <= 0 && frome == 1 && codeLogin) {
            AndroidUtils.Toast(LoginActivityMStation.this, "请输入验证码");
        } else if (psw.length() <= 0 && frome == 1 && !codeLogin) {
            AndroidUtils.Toast(LoginActivityMStation.this, "请输入密码");
        } else {
            canLogin = true;
        }

        return canLogin;
    }

    /**
     * Reconfigures the shared phone field for the chosen mode and swaps the highlighted tab,
     * underline and input row. Clearing the text also fires the phone watcher, which hides the
     * clear icon, so any typed phone is lost on every mode switch.
     */
    private void selecView() {
        if (codeLogin) {
            AndroidUtils.hideSoftInputWindow(this, phoneEdt);//隐藏软键盘
            phoneEdt.setHint("请输入手机号");
            // Code mode limits the field to 11 phone characters; password mode below switches to
            // number input with a 111-character limit for account ids.
            phoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            phoneEdt.setText("");
            loginCodeTv.setTextColor(getResources().getColor(R.color.green));
            loginPswTv.setTextColor(getResources().getColor(R.color.text_light));
            codeLine.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.VISIBLE);
            pswLine.setVisibility(View.GONE);
            pswView.setVisibility(View.GONE);
        } else {
            AndroidUtils.hideSoftInputWindow(this, phoneEdt);//隐藏软键盘
            phoneEdt.setHint("手机号/账号");
            phoneEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(111)});
            phoneEdt.setText("");
            loginCodeTv.setTextColor(getResources().getColor(R.color.text_light));
            loginPswTv.setTextColor(getResources().getColor(R.color.green));
            codeLine.setVisibility(View.GONE);
            codeView.setVisibility(View.GONE);
            pswLine.setVisibility(View.VISIBLE);
            pswView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a verification code for the phone in the field; the countdown starts only when the
     * server reports success, so after a failed request the button can be used again at once.
     */
    private void getCode() {
        if (sdkNum == 0) {
            sdkNum = 1;
        } else {
            sdkNum = 0;
        }
        String phone = phoneEdt.getText().toString().trim();
        CodeRequestBean bean = new CodeRequestBean();
        bean.setPhone(phone);
        bean.setSdkNum(sdkNum + "");
        Http.post(bean, URL.URL_USER_LOGIN_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(LoginActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                time_sec = 60;
            }
        });
    }

    /**
     * Reads the fields again instead of the snapshot; the values match because checkInput has just
     * trimmed the same views.
     */
    private void codeLogin() {
        String phone = phoneEdt.getText().toString().trim();
        String code = codeEdt.getText().toString().trim();
        CodeLoginRequestBean bean = new CodeLoginRequestBean();
        bean.setMobile(phone);
        bean.setCode(code);
        Http.post(bean, URL.URL_USER_LOGIN_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(LoginActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                saveUserInfo(result);
            }
        });
    }

    /**
     * Sends the snapshot taken by checkInput, using the same value as both accid and account.
     */
    private void pswLogin() {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setAccid(phone);
        bean.setAccount(phone);
        bean.setPassword(psw);
        Http.post(bean, URL.URL_USER_LOGIN, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(LoginActivityMStation.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                saveUserInfo(result);
            }
        });
    }

    /**
     * Parses the content part of the response into LoginBean and writes the session to shared
     * preferences, overwriting the stored password entry with an empty string.
     */
    private void saveUserInfo(String result) {
        Gson gson = new Gson();
        LoginBean bean = gson.fromJson(JsonUtils.getContent(result), LoginBean.class);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, bean.getId());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, bean.getAccount_no());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, bean.getAvatar());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, bean.getToken());
        // Starts the coach lookup without waiting; its callback only writes preferences, so it may
        // finish after this screen has closed.
        getIsCoach(bean);

        // Closes this screen and the login/register chooser through MyActivityManager.
        MyActivityManager.finishActivity(LoginActivityMStation.class.getName());
        MyActivityManager.finishActivity(LoginStartActivity.class.getName());
        MyActivityManager.finishActivity(LoginStartActivity.class.getName());
    }

    /**
     * Asks the coach service, named by method and service strings on URL.DEV_URL, whether the new
     * user id is a coach and caches the parsed flag; a failure is only logged and leaves the
     * earlier cached value in place.
     */
    private void getIsCoach(LoginBean loginBean) {
        String xmethod = "iscoach";
        String xservice = "coach";
        UIDBean bean = new UIDBean();
        bean.setUid(loginBean.getId());
        Http.post(bean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH,
                        JsonUtils.getIsCoach(JsonUtils.getContent(result)));
            }
        });
    }
}
