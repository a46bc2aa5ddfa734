/*
 * Handles the NIM account: fetching the NIM token from the app's own server, logging in and out of
 * the NIM SDK, and keeping a shared list of room members. Results are not returned to callers;
 * successes are written to MySpUtils preferences, where other code reads them, and failures are
 * only logged.
 */
package cn.yg.bb.util;

import cn.yg.bb.Log.L;
import cn.yg.bb.bean.TokenBean;
import cn.yg.bb.bean.main.RoomInitResultMemberBean;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;

public class NimUtils {

    /**
     * Static and mutable, so it is shared by the whole process and lives until cleared.
     */
    public static ArrayList<RoomInitResultMemberBean> memberList = new ArrayList<>();
    /**
     * Sends the app user's token to the server; on success the NIM token is pulled out of the
     * response and stored under SP_KEY_NIM_TOKEN, and on failure nothing is stored.
     */
    public static void getNimToken(String token){
        TokenBean tokenBean = new TokenBean();
        tokenBean.setU_token(token);
        Http.post(tokenBean, URL.URL_USER_LOGIN_GET_TOKEN, new Http.HttpResult() {
            @Override
            public void onFailed(String errorMsg) {
                L.e(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                L.e(data);
                MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_TOKEN, JsonUtils.getNimToken(data));
            }
        });
    }

    /**
     * Uses the token passed in, not the stored one; on success the returned LoginInfo is saved
     * under SP_KEY_NIM_LOGIN_INFO, and failures or exceptions are only logged.
     */
    public static void loginYunXin(String account , String token){
        LoginInfo loginInfo = new LoginInfo(account, token);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        L.e("loginYunXin----onSuccess");
                        MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_LOGIN_INFO, param);
                    }

                    @Override
                    public void onFailed(int code) {
                        L.e("loginYunXin----云信登录失败,code:"+code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        L.e("loginYunXin----云信登录失败："+exception.getMessage());

                    }
                };
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);
    }
    public static void logoutYunXin(){
        // Only logs out of the SDK; the preference entries written above are left as they are.
        NIMClient.getService(AuthService.class).logout();
    }

}
