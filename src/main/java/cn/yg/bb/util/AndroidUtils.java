/*
 * Static Android helpers shared across screens: one reused centered toast, clearing the session
 * and opening the login screen, starting activities with transitions turned off, status bar and
 * soft keyboard control, and dp, pixel and screen size conversions. Both Toast overloads share the
 * toast field, so whichever runs first creates it. needLogin hands the application context from
 * MyApp to the Class overload of startActivity. The screen metric methods read the default display
 * and log their values on each call.
 */
package cn.yg.bb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.yg.bb.activity.start.LoginStartActivity;
import cn.yg.bb.base.MyApp;
import cn.yg.bb.constant.MySpKey;

public class AndroidUtils {

    /**
     * Both Toast overloads share this one Toast. Once it exists it is reused, so a new message
     * replaces the text of the toast on screen instead of queueing another toast.
     */
    public static Toast toast;

    /**
     * Builds the shared toast from MyApp's context on first use. Each call sets centered gravity
     * again before showing.
     */
    public static void Toast(String msg) {

        if (toast == null) {
            toast = Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Works like Toast(String), but the first toast is built from the given context's application
     * context, so no Activity is kept. A null context shows nothing. Once toast exists, later
     * calls reuse it whatever context they pass.
     */
    public static void Toast(Context context, String msg) {
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Clears the stored session. String keys become "", the coach flag becomes false and the two
     * info objects become null. Then LoginStartActivity opens from the application context, so
     * startActivity(Context, Class, boolean) adds FLAG_ACTIVITY_NEW_TASK for it.
     */
    public static void needLogin() {
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ID, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_TOKEN, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ACCOUNT, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_AVATAR, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_PSW, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_IS_COACH, false);

        MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_TOKEN, "");
        MySpUtils.getInstance().set(MySpKey.SP_KEY_NIM_LOGIN_INFO, null);
        MySpUtils.getInstance().set(MySpKey.SP_KEY_USER_ALL_INFO, null);

        AndroidUtils.startActivity(MyApp.getContext(), LoginStartActivity.class, true);
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, unlike the Class-only overload, so a non-Activity context
     * gets no new-task flag here.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, boolean isHaveAnim) {
        Intent intent = new Intent(context, cls);
        // Every overload suppresses the transition whatever isHaveAnim says. The bundle travels
        // under the extra key "bundle".
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, boolean isHaveAnim) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Starting an activity from a context that is not an Activity, such as the application
        // context passed by needLogin, needs a new task. An Activity context starts it in the
        // Activity's own task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds the no-animation flag to the caller's own Intent object and keeps the flags and extras
     * it already carries. This overload adds no new-task flag, whatever the context.
     */
    public static void startActivity(Context context, Intent intent, boolean isHaveAnim) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Only adds the translucent status bar window flag, and only from API 17 on. Navigation bar
     * flags are left as they are.
     */
    public static void hideNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 改变状态栏文字颜色
    public static void changeStatusBarTextColor(Activity activity, boolean isBlack) {
        //将状态栏字体变为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set. Switching back to 0 therefore
            // also clears any other system UI flags set earlier. This only runs from API 23 on.
            if (isBlack) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    //隐藏软键盘
    public static void hideSoftInputWindow(Context mContext, View view) {
        // Hides the keyboard for the window the given view is attached to. With flags 0, no hide
        // condition applies.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //弹出软键盘
    public static void showSoftInputWindow(Context mContext, EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // hideSoftInputWindow.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    //dp转px
    public static int dp2px(Context mContext, int dp) {
        int pxValue;
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (scale == 2.75) {
            pxValue = (int) (dp * scale - 0.5f);
        } else if (scale == 3) {
            pxValue = (int) (dp * scale + 0.5f);
        } else {
            pxValue = (int) (dp * scale);
        }
        Log.i("scale------------", scale + "");
        Log.i("pxValue------------", pxValue + "");
        return pxValue;
    }

    //屏幕宽度
    public static int getWindowWidth() {
        // Returns the width in dp, not pixels: widthPixels divided by density and truncated, so
        // 1080 px at density 2.75 gives 392 dp. Height, density and dpi are computed only for the
        // logs.
        WindowManager wm = (WindowManager) MyApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素）
        int height = dm.heightPixels;       // 屏幕高（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽（dp）
        int screenHeight = (int) (height / density);// 屏幕高（dp）
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
        return screenWidth;
    }

    //屏幕高度
    public static int getWindowHeight() {
        // Reads the same metrics as getWindowWidth but returns the height in dp. For example, 2340
        // px at density 3 gives 780.
        WindowManager wm = (WindowManager) MyApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素）
        int height = dm.heightPixels;       // 屏幕高（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽（dp）
        int screenHeight = (int) (height / density);// 屏幕高（dp）
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
        return screenHeight;
    }

    /**
     * Returns the raw density factor, such as 2.75, and logs the same values as the two size
     * methods.
     */
    public static float getWindowDensityt() {
        WindowManager wm = (WindowManager) MyApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素）
        int height = dm.heightPixels;       // 屏幕高（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽（dp）
        int screenHeight = (int) (height / density);// 屏幕高（dp）
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
        return density;
    }


}
