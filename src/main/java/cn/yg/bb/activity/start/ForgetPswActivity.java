/*
 * Password-reset screen built from a phone number, an SMS code and a new password. A Timer started
 * in initView ticks every second and decrements time_sec on the UI thread, showing the remaining
 * seconds on the get-code label. getCode sets time_sec to 60 only when the code request succeeds,
 * and onClick refuses another request while the count is above zero. resetPsw posts phone, code
 * and password and closes the screen on success. The timer lives as long as the activity and is
 * cancelled in onDestroy.
 */
package cn.yg.bb.activity.start;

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
import cn.yg.bb.bean.start.CodeRequestBean;
import cn.yg.bb.bean.start.ForgetPswRequestBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPswActivity extends BaseActivity {

    private TextView getCodeTv;
    private EditText phoneEdt,	codeEdt,pswEdt1;
    private ImageView backImg,clearPhoneImg,clearPswImg1,clearPswImg2;
    private ImageView seePswImg1;
    private Button resetPswBtn;

    /**
     * Flipped before every code request and sent as a string, so the first request sends "0", the
     * next "1", and so on.
     */
    private int sdkNum=1;
    private boolean seePsw=false;
    /**
     * Zero or below means no countdown is running. The tick keeps decrementing past zero, and
     * every check uses <=0, so negative values are still treated as idle.
     */
    private int time_sec=0;
    private Timer timer=new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);

        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void initView(){
        setTitle("忘记密码");
        initBlackToolbar();
        getCodeTv=(TextView) findViewById(R.id.tv_get_code);
        phoneEdt=(EditText) findViewById(R.id.edt_phone);
        codeEdt=(EditText) findViewById(R.id.edt_code);
        pswEdt1=(EditText) findViewById(R.id.edt_psw_1);
        backImg=(ImageView) findViewById(R.id.img_back);
        clearPhoneImg=(ImageView) findViewById(R.id.img_clear_phone);
        clearPswImg1=(ImageView) findViewById(R.id.img_clear_psw_1);
        clearPswImg2=(ImageView) findViewById(R.id.img_clear_psw_2);
        seePswImg1=(ImageView) findViewById(R.id.img_see_psw_1);
        resetPswBtn=(Button) findViewById(R.id.btn_reset_psw);

        clearPhoneImg.setVisibility(View.GONE);
        clearPswImg1.setVisibility(View.GONE);
        clearPswImg2.setVisibility(View.GONE);
        seePswImg1.setVisibility(View.GONE);

        // Ticks start 1 s after the views are ready and continue regardless of whether a code was
        // requested.
        timer.schedule(task,1000,1000);
    }

    TimerTask task = new TimerTask(){
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the decrement and the label update are
            // posted to the main thread, where views may be touched. Example: after a successful
            // request time_sec is 60, the next tick shows "59s", and the tick that reaches 0
            // restores the "获取" label.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time_sec--;
                    if(time_sec<=0)
                        getCodeTv.setText("获取");
                    else
                        getCodeTv.setText(time_sec+"s");
                }
            });
        }};

    private void initListener(){
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String phone=phoneEdt.getText().toString().trim();
                // The text is trimmed, so a field holding only spaces still hides the clear icon.
                if(phone.length()<=0){
                    clearPhoneImg.setVisibility(View.GONE);
                }else{
                    clearPhoneImg.setVisibility(View.VISIBLE);
                }
            }
        });

        pswEdt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String psw=pswEdt1.getText().toString().trim();
                if(psw.length()<=0){
                    clearPswImg1.setVisibility(View.GONE);
                    // The clear and show-password icons appear only while the password field has
                    // non-blank text.
                    seePswImg1.setVisibility(View.GONE);
                }else{
                    clearPswImg1.setVisibility(View.VISIBLE);
                    seePswImg1.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onClick(View view){
        switch (view.getId()){
            // Only the phone is validated here (mode 0). While a countdown is running, a tap that
            // passes validation does nothing.
            case R.id.tv_get_code:
                if(checkInput(0)){
                    if(time_sec<=0)
                        getCode();
                }
                break;
            case R.id.img_clear_phone:
                phoneEdt.setText("");
                break;
            case R.id.img_clear_psw_1:
                pswEdt1.setText("");
                break;
            case R.id.img_see_psw_1:
                // Swaps both the eye icon and the transformation method. The selection call then
                // puts the caret back at the end of the text after the swap. seePsw is flipped
                // last, so it always records the state just applied.
                if(!seePsw){
                    Glide.with(this).load(R.mipmap.img_see_psw_yes).into(seePswImg1);
                    pswEdt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    Glide.with(this).load(R.mipmap.img_see_psw_no).into(seePswImg1);
                    pswEdt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pswEdt1.setSelection(pswEdt1.length());
                seePsw=!seePsw;
                break;
            case R.id.btn_reset_psw:
                if(checkInput(1)){
                    resetPsw();
                }
                break;
        }
    }

    /**
     * frome 0 checks only the phone, for a code request. frome 1 also requires a code and a
     * trimmed password of at least 6 characters. Checks run in order and only the first failure is
     * toasted. Example: phone "13800000000", empty code and frome 0 returns true, but with frome 1
     * it toasts "请输入验证码" and returns false.
     */
    private boolean checkInput(int frome){
        boolean isSuccess=false;
        String phone=phoneEdt.getText().toString().trim();
        String code=codeEdt.getText().toString().trim();
        String psw1=pswEdt1.getText().toString().trim();

        if(phone.length()<=0){
            AndroidUtils.Toast(this,"请输入手机号");
        }else if(phone.length()!=11){
            AndroidUtils.Toast(this,"请输入正确的手机号");
        }else if(code.length()<=0&& frome==1){
            AndroidUtils.Toast(this,"请输入验证码");
        }else if(psw1.length()<=0&& frome==1){
            AndroidUtils.Toast(this,"请输入密码");
        }else if(psw1.length()<6&& frome==1){
            AndroidUtils.Toast(this,"请输入6～18位密码");
        }else{
            isSuccess=true;
        }
        return isSuccess;
    }

    private void getCode() {
        if(sdkNum==0)
            sdkNum=1;
        else
            sdkNum=0;
        String phone=phoneEdt.getText().toString().trim();
        CodeRequestBean codeRequestBean=new CodeRequestBean();
        codeRequestBean.setPhone(phone);
        codeRequestBean.setSdkNum(""+sdkNum);
        // The countdown begins only in onSuccess, so after a failure the user can request again at
        // once.
        Http.post(codeRequestBean, URL.URL_USER_LOGIN_GET_CODE, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(ForgetPswActivity.this,msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                time_sec=60;
            }
        });
    }

    /**
     * The fields are read again, so this sends what checkInput(1) just validated. Only the one
     * password field is sent, as the first password.
     */
    private void resetPsw() {
        String phone=phoneEdt.getText().toString().trim();
        String code=codeEdt.getText().toString().trim();
        String psw1=pswEdt1.getText().toString().trim();

        ForgetPswRequestBean forgetPswRequestBean=new ForgetPswRequestBean();
        forgetPswRequestBean.setMobile(phone);
        forgetPswRequestBean.setCode(code);
        forgetPswRequestBean.setFirstPassword(psw1);
        Http.post(forgetPswRequestBean, URL.URL_USER_FORGET_PSW, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
                AndroidUtils.Toast(ForgetPswActivity.this,msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
                AndroidUtils.Toast(ForgetPswActivity.this,"密码重置成功");
                // On success the activity finishes and the user returns to the previous screen.
                finish();
            }
        });
    }

}
