/*
 * Error logging under the tag yg or a given tag; a null message is printed as null.
 */
package cn.yg.bb.Log;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "yg";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
