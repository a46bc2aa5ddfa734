/*
 * Account and password login screen. onClick routes taps by view id to navigation, field clearing,
 * the password-visibility toggle, or login. login validates and posts the credentials. On success
 * saveUserInfo parses the reply into a LoginBean and stores id, account, avatar and token through
 * MySpUtils. It then fires a second request whose reply stores the coach flag, clears the tracked
 * activities and starts MainActivity. The coach flag is written only when its own reply arrives,
 * which can be after MainActivity has started.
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
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.UIDBean;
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

public class LoginActivity extends BaseActivity {

    private TextView registerTv, forgetPswTv,verificationLoginTv;
    private EditText accountEdt, pswEdt;
    private ImageView backImg,clearAccountImg,clearPswImg,seePswImg,wxLoginImg;
    private Button loginBtn;

    private boolean seePsw=false;

    /**
     * Lets other screens open login from a Context without building the Intent themselves.
     */
    public static void startActivity(Context context){
        Intent intent=new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initListener();
    }

    private void initView() {
        registerTv = (TextView) findViewById(R.id.tv_register);
        forgetPswTv = (TextView) findViewById(R.id.tv_forget_psw);
        verificationLoginTv = (TextView) findViewById(R.id.tv_verification_login);
        accountEdt = (EditText) findViewById(R.id.edt_account);
        pswEdt = (EditText) findViewById(R.id.edt_psw);
        backImg = (ImageView) findViewById(R.id.img_back);
        clearAccountImg = (ImageView) findViewById(R.id.img_clear_account);
        clearPswImg = (ImageView) findViewById(R.id.img_clear_psw);
        seePswImg=(ImageView) findViewById(R.id.img_see_psw);
        wxLoginImg=(ImageView) findViewById(R.id.img_wx_login);
        loginBtn = (Button) findViewById(R.id.btn_login);

        clearAccountImg.setVisibility(View.GONE);
        clearPswImg.setVisibility(View.GONE);
        seePswImg.setVisibility(View.GONE);
    }

    private void initListener() {
        accountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String account = accountEdt.getText().toString().trim();
                // Trimmed length decides visibility, so whitespace alone keeps the clear icon
                // hidden.
                if (account.length() <= 0) {
                    clearAccountImg.setVisibility(View.GONE);
                } else {
                    clearAccountImg.setVisibility(View.VISIBLE);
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
                String psw = pswEdt.getText().toString().trim();
                // The clear and show-password icons are tied to the password field having
                // non-blank text.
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
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_register:
                AndroidUtils.startActivity(this,RegisterActivity.class,true);
                break;
            case R.id.tv_verification_login:
                AndroidUtils.startActivity(this,VerficationLoginActivity.class,true);
                break;
            case R.id.tv_forget_psw:
                AndroidUtils.startActivity(this,ForgetPswActivity.class,true);
                break;
            case R.id.img_clear_account:
                accountEdt.setText("");
                break;
            case R.id.img_clear_psw:
                pswEdt.setText("");
                break;
            case R.id.img_see_psw:
                // Changes the icon and the transformation method together, then moves the caret
                // back to the end. seePsw flips after both, so the next tap reverses exactly this
                // change.
                if(!seePsw){
                    Glide.with(this).load(R.mipmap.img_see_psw_yes).into(seePswImg);
                    pswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    Glide.with(this).load(R.mipmap.img_see_psw_no).into(seePswImg);
                    pswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pswEdt.setSelection(pswEdt.length());
                seePsw=!seePsw;
                break;
            case R.id.btn_login:
                // Only the credentials are checked. Login posts only after both fields are
                // non-blank.
                if (checkInput()) {
                    login();
                }
                break;
            case R.id.img_wx_login:
                AndroidUtils.Toast(this,"微信登录");
                break;
        }
    }

    /**
     * The account must be non-empty before the password is checked, so at most one toast is shown.
     * No length or format rule applies here, unlike the phone check on the reset screen.
     */
    private boolean checkInput() {
        boolean isSuccess = false;
        String account = accountEdt.getText().toString().trim();
        String psw = pswEdt.getText().toString().trim();

        if (account.length() <= 0) {
            AndroidUtils.Toast(this, "请输入账号/手机号");
        }else if (psw.length() <= 0) {
            AndroidUtils.Toast(this, "请输入密码");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    private void login() {
        String account = accountEdt.getText().toString().trim();
        String psw = pswEdt.getText().toString().trim();

        LoginRequestBean loginRequestBean = new LoginRequestBean();
        // The same trimmed input is sent both as accid and as account.
        loginRequestBean.setAccid(account);
        loginRequestBean.setAccount(account);
        loginRequestBean.setPassword(psw);
        Http.post(loginRequestBean, URL.URL_USER_LOGIN, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(LoginActivity.this, msg);
            }

            @Override
            public void onSuccess(String result) {
                // Nothing is stored and no screen changes unless the request succeeds. Failures
                // only toast the returned message.
                saveUserInfo(result);
            }
        });
    }

    private void saveUserInfo(String result) {
        // The payload extracted by JsonUtils.getContent is mapped by Gson onto LoginBean. Each
        // stored value below comes from that one parsed object.
        LoginBean loginBean = new Gson().fromJson(JsonUtils.getContent(result), LoginBean.class);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, loginBean.getId());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, loginBean.getAccount_no());
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, loginBean.getAvatar());
        // The stored password entry is overwritten rather than left holding the typed value.
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, loginBean.getToken());

        // Started before the stack is cleared, but it runs asynchronously, and the coach flag is
        // saved whenever its reply comes back.
        getIsCoach (loginBean);

        // The preferences are written before the activities are cleared and MainActivity starts,
        // so the new screen can read the id and token.
        MyActivityManager.clearActivities();
        AndroidUtils.startActivity(this,MainActivity.class,true);
    }

    private void getIsCoach (LoginBean loginBean){
        // This request goes to URL.DEV_URL with an explicit method and service pair, unlike the
        // other posts, which pass a single URL constant.
        String xmethod = "iscoach";
        String xservice = "coach";

        UIDBean uidBean=new UIDBean();
        uidBean.setUid(loginBean.getId());
        Http.post(uidBean, URL.DEV_URL, xmethod, xservice, new Http.HttpResult(){
            @Override
            public void onFailed(String msg) {
                // A failed coach lookup is only logged, so the stored coach flag keeps whatever
                // value it had before.
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                // The flag is derived by JsonUtils.getIsCoach from the reply content and stored
                // under SP_KEY_USER_IS_COACH.
                MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, JsonUtils.getIsCoach(JsonUtils.getContent(result)));
            }
        });
    }

}
