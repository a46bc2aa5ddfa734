/*
 * Profile menu screen that sends taps on its rows to the info, phone, password and settings
 * screens, and runs the logout flow. Logout first asks for confirmation. It then signs out through
 * NimUtils, sends a logout request to the server, and wipes the saved user values before opening
 * the login start screen. The server request is not awaited and its callbacks only log, so the
 * local data is cleared whatever the response.
 */
package cn.yg.bb.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.yg.bb.Log.L;
import cn.yg.bb.R;
import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.URL;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.MySpUtils;
import cn.yg.bb.util.NimUtils;

public class MineActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
    }

    private void initView() {
        setTitle("个人资料");
        initBlackToolbar();
    }

    /**
     * Dispatches by the tapped view's id; ids not listed fall through to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_info:
                //我的信息
                MineInfoActivity.startActivity(this);
                break;
            case R.id.view_phone:
                //修改手机号
                MinePhone1Activity.startActivity(this);
                break;
            case R.id.view_psw:
                //修改密码
                MinePsw1Activity.startActivity(this);
                break;
            case R.id.view_set:
                //设置
                MineSetActivity.startActivity(this);
                break;
            case R.id.view_logout:
                //退出
                L.e("退出");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("退出登录？");
                builder.setNegativeButton("取消", null);
                // Only the positive button acts; the negative one has a null listener, so it just
                // closes the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NimUtils.logoutYunXin();
                        // The request is built synchronously inside logout(), so it is assembled
                        // before clearUserInfo empties the stored token on the next line.
                        logout();
                        clearUserInfo();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        TokenBean requestBean = new TokenBean();
        requestBean.setU_token(MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_TOKEN));
        requestBean.setU_token(getToken());
        // Both callbacks only log, so a failed logout shows nothing to the user and does not stop
        // the local sign-out.
        Http.post(requestBean, URL.URL_USER_LOGOUT, new Http.HttpResult() {
            @Override
            public void onFailed(String msg) {
                L.e(msg);
            }

            @Override
            public void onSuccess(String result) {
                L.e(result);
            }
        });
    }

    /**
     * 清空用户信息
     */
    private void clearUserInfo() {
        // Empties the stored login values: strings become empty, the coach flag becomes false and
        // the two cached objects become null.
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, false);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_TOKEN, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_LOGIN_INFO,null);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO,null);
        // This screen is finished through the activity manager before the login start screen is
        // opened.
        MyActivityManager.finishActivity(MineActivity.class.getName());
        AndroidUtils.startActivity(this, LoginStartActivity.class, true);
    }
}
