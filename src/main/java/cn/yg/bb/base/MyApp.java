/*
 * Application subclass that keeps the application context in a static field for global access and
 * initialises xUtils at startup, while loginInfo reads the cached login record back from shared
 * preferences on every call.
 */
package cn.yg.bb.base;

import android.app.Application;
import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import org.xutils.x;

import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.MySpUtils;

/**
 * 应用入口
 */
public class MyApp extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * 云信登录信息，云信登录成功后保存在sp中
     */
    public static LoginInfo loginInfo() {
        // The cast throws ClassCastException if a bean of another type was stored under this key.
        return (LoginInfo) MySpUtils.getInstance().getBean(MySpKey.SP_KEY_NIM_LOGIN_INFO);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line runs, so it cannot be relied on before onCreate.
        context = getApplicationContext();
        x.Ext.init(this);
    }
}
