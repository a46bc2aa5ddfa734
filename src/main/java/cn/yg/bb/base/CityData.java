/*
 * Reads a text asset as UTF-8 into one string.
 */
package cn.yg.bb.base;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 省市区数据
 */
public class CityData {

    /**
     * 读取assets中的文本文件
     */
    public static String getFromAssets(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        // Any failure, including a missing file, is caught and printed, and the text read so far
        // is returned, which is empty if the file never opened.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with no separator.
                result.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
