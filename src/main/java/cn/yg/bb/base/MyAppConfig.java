/*
 * Holds the app's root folder on external storage and creates subfolders beneath it on demand.
 */
package cn.yg.bb.base;

import android.os.Environment;

import java.io.File;

/**
 * 应用目录配置
 */
public class MyAppConfig {

    public static String SDCARD_APP_ROOT = Environment.getExternalStorageDirectory() + "/yg/bb";

    public static void buildPath(String path) {
        // Joined with "/", so buildPath("img") yields the root plus "/img"; mkdirs also creates
        // any missing parent folders.
        File file = new File(SDCARD_APP_ROOT + "/" + path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
