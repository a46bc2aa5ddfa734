/*
 * Stores strings, booleans and any other Serializable object in the app's private preferences file
 * yg_bb through one singleton. set chooses how to store by runtime type: null removes the key, a
 * String or Boolean goes in directly, and anything else is Java-serialized and kept as a Base64
 * string, which getBean reverses. The read methods return defaults when a key is missing: an empty
 * string, false or null.
 */
package cn.yg.bb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cn.yg.bb.base.MyApp;

/**
 * SharedPreferences工具：字符串、布尔值，其它对象序列化后保存
 */
public class MySpUtils {

    /**
     * The instance is created eagerly and keeps no state; every method looks the preferences up
     * again through sp().
     */
    private static final MySpUtils instance = new MySpUtils();

    public static MySpUtils getInstance() {
        return instance;
    }

    /** The system keeps one SharedPreferences per name, so it is looked up, not held. */
    private SharedPreferences sp() {
        return MyApp.getContext().getSharedPreferences("yg_bb", Context.MODE_PRIVATE);
    }

    public void set(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Null removes the key, so a later getString returns "" and getBean returns null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // For example, a UserInfoBean becomes its serialized bytes and then one Base64 line
            // with no breaks. If the object is not Serializable, writeObject throws, the error is
            // logged, and the key keeps its old value, because nothing was put for it.
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                oos.close();
                editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // apply writes to disk in the background but changes the in-memory values at once, so
        // reads right after this call see the new value.
        editor.apply();
    }

    public String getString(String key) {
        // The key must hold a string or be absent; SharedPreferences throws ClassCastException for
        // a key that set stored as a Boolean.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public Object getBean(String key) {
        String data = sp().getString(key, "");
        // An absent key returns null before anything is decoded.
        if (data.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
