/*
 * Wraps one private SharedPreferences file that every method opens by the same name. Values
 * written by savePreferenceInfo are read back by the getter that matches the stored type, under
 * the same key. Writes and deletes use apply(), which updates the in-memory copy at once and
 * writes to disk in the background. Reading a key with a getter of another type than the one
 * stored throws ClassCastException.
 */
package com.zh.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences存储工具类
 */
public class PreferenceUtil {

    /**
     * Changing this name points every method at a different, empty file, so values saved earlier
     * would no longer be found.
     */
    private static final String DATA_CONFIG_NAME = "data_config";

    /**
     * 以键值对的方式存储数据
     */
    public static void savePreferenceInfo(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE).edit();
        // Picks the put method from the runtime type of the boxed value. For example, 5 autoboxes
        // to Integer and is stored with putInt, so it must be read with getIntValue; 5L becomes a
        // Long and needs getLongValue.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null and Double, ends up here before apply runs, so
            // nothing is written.
            throw new IllegalAccessError("Not support value");
        }
        editor.apply();
    }

    /**
     * 字符串型数据读取
     */
    public static String getStringValue(Context context, String key, String defVal) {
        SharedPreferences preferences = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE);
        // Returns defVal only when the key is absent.
        return preferences.getString(key, defVal);
    }

    /**
     * int类型数据读取
     */
    public static int getIntValue(Context context, String key, int defVal) {
        Log.d("text", "context = " + context);
        SharedPreferences preferences = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE);
        Log.d("text", "preferences = " + preferences);
        return preferences.getInt(key, defVal);
    }

    /**
     * float类型数据读取
     */
    public static float getFloatValue(Context context, String key, Float defVal) {
        SharedPreferences preferences = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE);
        // defVal is unboxed to a float for getFloat, so passing null throws NullPointerException.
        return preferences.getFloat(key, defVal);
    }

    /**
     * Bolean类型数据读取
     */
    public static boolean getBooleanValue(Context context, String key, boolean defVal) {
        SharedPreferences preferences = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defVal);
    }

    /**
     * 读取long型数据
     */
    public static long getLongValue(Context context, String key, long defVal) {
        SharedPreferences preferences = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defVal);
    }

    /**
     * 删除某个存储的数据
     */
    public static void deletePreferenceInfo(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_CONFIG_NAME, Context.MODE_PRIVATE).edit();
        // Removing a key that is absent changes nothing; after removal, the getters return the
        // caller's default.
        editor.remove(key);
        editor.apply();
    }
}
