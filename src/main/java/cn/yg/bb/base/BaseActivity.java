/*
 * Common base for the app's screens. onCreate and onDestroy register and unregister each screen
 * with MyActivityManager. The getters read the user id, token, full user info and coach flag from
 * MySpUtils, so being logged in just means a non-empty stored user id. Toolbar setup must run
 * after setContentView because it looks up the toolbar view, and initToolbarMenu only after that.
 * A main-thread handler shows payment result toasts, and two kinds of loading dialog are offered.
 */
package cn.yg.bb.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import cn.yg.bb.R;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.bean.mine.UserInfoBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.DialogUtil;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;

/**
 * 自定义的Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 支付宝支付结果
     */
    private static final int SDK_PAY_FLAG = 11;

    private Toolbar toolbar;
    private ProgressDialog progressDialog2;

    /**
     * Bound to the main looper, so messages sent through getHandler from a worker thread still
     * reach the UI thread; only messages whose what equals SDK_PAY_FLAG are handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // For these messages msg.obj must be a Map of strings. A resultStatus of 9000
                // gives the success toast; any other value, or a missing one, gives the failure
                // toast.
                Map<String, String> result = (Map<String, String>) msg.obj;
                if ("9000".equals(result.get("resultStatus"))) {
                    AndroidUtils.Toast("支付成功");
                } else {
                    AndroidUtils.Toast("支付失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.removeActivity(this);
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取用户id
     */
    public String getUid() {
        return MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_ID);
    }

    public String getToken() {
        return MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_TOKEN);
    }

    public UserInfoBean getAllUserInfo() {
        return (UserInfoBean) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_USER_ALL_INFO);
    }

    public boolean isCoach() {
        return MySpUtils.getInstance().getBoolean(MySpKey.SP_KEY_USER_IS_COACH);
    }

    public boolean isLogin() {
        // A null or an empty stored user id both count as logged out.
        return getUid() != null && getUid().length() > 0;
    }

    /**
     * 未登录时打开登录界面并返回false
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        LoginStartActivity.startActivity(this);
        return false;
    }

    /**
     * 登录云信：没有云信token时先获取，有token且未登录时登录
     */
    public void loginYunXin() {
        // Nothing happens while logged out or while login info is already stored.
        if (!isLogin() || MySpUtils.getInstance().getBean(MySpKey.SP_KEY_NIM_LOGIN_INFO) != null) {
            return;
        }
        String nimToken = MySpUtils.getInstance().getString(MySpKey.SP_KEY_NIM_TOKEN);
        // Without a stored token, this call only requests one using the user token and does not
        // log in itself.
        if (nimToken == null || nimToken.length() == 0) {
            NimUtils.getNimToken(getToken());
        } else {
            NimUtils.loginYunXin(getUid(), nimToken);
        }
    }

    public void initToolbar() {
        initToolbar(getResources().getColor(R.color.white));
    }

    public void initBlackToolbar() {
        initToolbar(getResources().getColor(R.color.text));
    }

    /**
     * Fails if the current layout has no toolbar view, so it must run after setContentView. The
     * title comes from getTitle, which is why screens call setTitle first.
     */
    private void initToolbar(int titleColor) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setTitleTextColor(titleColor);
        toolbar.setNavigationIcon(R.mipmap.img_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs initToolbar or initBlackToolbar to have run first, because toolbar stays null until
     * then.
     */
    public void initToolbarMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * Keeps the activity title, the toolbar and a custom tv_title view in step; either view may be
     * absent, and only the views that are present are updated.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        // 自定义标题栏的标题
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this, "加载中...", null);
    }

    public void cancleProgressDialog() {
        DialogUtil.cancelProgressDialog();
    }

    /**
     * 独立的加载框，不随Http请求结束关闭，可在子线程中关闭
     */
    public void showProgressDialog2() {
        // The dialog is created once per activity and reused. It is separate from DialogUtil, so
        // cancleProgressDialog does not close it.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setMessage("上传中...");
            progressDialog2.setCanceledOnTouchOutside(false);
        }
        progressDialog2.show();
    }

    public void cancleProgressDialog2() {
        // Posting to the UI thread lets any thread call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }
        });
    }
}
