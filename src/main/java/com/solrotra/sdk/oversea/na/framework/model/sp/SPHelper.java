package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.library.utils.Utils;

import java.util.Map;
import java.util.Set;

/**
 * SP存储工具
 */
public class SPHelper {

    /**
     * Every write goes through this one editor and is applied at once, so each put is visible to
     * later reads on the same name straight away. The disk write happens asynchronously.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * 构造方法，默认以Utils的Context对象构造
     * @param spName SP名称
     */
    public SPHelper(String spName) {
        // The file is opened with MODE_PRIVATE. Every helper built with the same spName in this
        // process reads and writes the same preferences.
        sp = Utils.getContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param spName SP名称
     */
    public SPHelper(Context context, String spName) {
        sp = context
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    public static SPHelper newInstance(Context context, String spName){
        return new SPHelper(context, spName);
    }

    /**
     * 存入key-string
     * @param key 键
     * @param value 值
     */
    public void put(String key, String value) {
        // Passing a null value removes the key, so a later getString returns the default.
        editor.putString(key, value).apply();
    }

    /**
     * 获取key对应的String值，不存在默认为空
     * @param key 键
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * 获取key对应的String值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * 存入key-int
     * @param key 键
     * @param value 值
     */
    public void put(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * 获取key对应的int值，不存在默认为-1
     * @param key 键
     */
    public int getInt(String key) {
        // A stored -1 reads the same as a missing key. Use contains() when the two must be told
        // apart.
        return getInt(key, -1);
    }

    /**
     * 获取key对应的int值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * 存入key-long
     * @param key 键
     * @param value 值
     */
    public void put(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * 获取key对应的long值，不存在默认为-1
     * @param key 键
     */
    public long getLong(String key) {
        return getLong(key, -1);
    }

    /**
     * 获取key对应的long值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * 存入key-float
     * @param key 键
     * @param value 值
     */
    public void put(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    /**
     * 获取key对应的float值，不存在默认为-1
     * @param key 键
     */
    public float getFloat(String key) {
        // The int -1 widens to -1.0f. As with getInt, a stored -1 cannot be told apart from a
        // missing key.
        return getFloat(key, -1);
    }

    /**
     * 获取key对应的float值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 存入key-boolean
     * @param key 键
     * @param value 值
     */
    public void put(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * 获取key对应的boolean值，不存在默认为false
     * @param key 键
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取key对应的boolean值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 存入key-set
     * @param key 键
     * @param value 值
     */
    public void put(String key, Set<String> value) {
        // Do not change the set after passing it in. The stored copy may not reflect later edits.
        editor.putStringSet(key, value).apply();
    }

    /**
     * 获取key对应的Set值，不存在默认为null
     * @param key 键
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    /**
     * 获取key对应的Set值，不存在默认为defaultValue
     * @param key 键
     * @param defaultValue 默认值
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // Treat the returned set as read-only, and copy it before changing it.
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * 获取当前SP所有键值对
     */
    public Map<String,?> getAll() {
        // Treat the returned map as read-only. Change values only through the put, remove and
        // clear methods.
        return sp.getAll();
    }

    /**
     * 删除key对应的键值对
     * @param key 键
     */
    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * 当前是否存在键key
     * @param key 键
     */
    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * 清空当前SP的所有键值对
     */
    public void clear() {
        // Removes every key in this file, including keys written by other SPHelper instances that
        // use the same spName.
        editor.clear().apply();
    }
}
