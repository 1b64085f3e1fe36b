/*
 * Typed access to one named preferences file, kept by a SharePreferenceUtil built in the
 * constructor. Every getter, putter, delete, clear and contains call is passed straight to that
 * helper, so they all act on the same file. Model objects are stored as fastjson strings under a
 * key: putModel and putModelList serialize the value, and getModel and getModelList parse it back
 * into the class the caller gives. Subclasses build named settings on top of these protected
 * primitives.
 */
package com.common.lib.appcompat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.common.lib.model.BaseModel;
import com.common.lib.utils.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

public abstract class AbstractSetting {
    private String mSettingFileName;
    private SharePreferenceUtil mSharePreferenceUtil;

    public AbstractSetting(Context c, String settingFileName) {
        mSettingFileName = settingFileName;
        mSharePreferenceUtil = new SharePreferenceUtil(c, mSettingFileName);
    }

    protected String getString(String key, String defValue) {
        return mSharePreferenceUtil.getStringValue(key, defValue);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mSharePreferenceUtil.getBooleanValue(key, defValue);
    }

    protected float getFloat(String key, float defValue) {
        return mSharePreferenceUtil.getFloatValue(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return mSharePreferenceUtil.getIntValue(key, defValue);
    }

    protected long getLong(String key, long defValue) {
        return mSharePreferenceUtil.getLongValue(key, defValue);
    }

    protected boolean putBoolean(String key, boolean value) {
        return mSharePreferenceUtil.putBoolean(key, value);
    }

    protected boolean putString(String key, String value) {
        return mSharePreferenceUtil.putString(key, value);
    }

    protected boolean putFloat(String key, float value) {
        return mSharePreferenceUtil.putFloat(key, value);
    }

    protected boolean putLong(String key, long value) {
        return mSharePreferenceUtil.putLong(key, value);
    }

    protected boolean putInt(String key, int value) {
        return mSharePreferenceUtil.putInt(key, value);
    }

    public Map getAll() {
        return mSharePreferenceUtil.getAll();
    }

    public boolean contains(String key) {
        return mSharePreferenceUtil.contains(key);
    }

    public boolean delete(String key) {
        return mSharePreferenceUtil.delete(key);
    }

    public boolean clear() {
        return mSharePreferenceUtil.clear();
    }

    protected <T extends BaseModel> boolean putModel(String key, T value) {
        // A null model is not serialized; null goes to putString instead. What the helper stores
        // for null is up to SharePreferenceUtil.
        return putString(key, (value != null) ? JSON.toJSONString(value) : null);
    }

    protected <T extends BaseModel> boolean putModelList(String key, List<T> values) {
        return putString(key, (values != null) ? JSON.toJSONString(values) : null);
    }

    protected <T extends BaseModel> T getModel(String key, Class<T> clazz) {
        // A null default lets a missing key be told apart from stored JSON, and the method then
        // returns null without parsing.
        String json = getString(key, null);
        if (json == null) {
            return null;
        } else {
            return JSON.parseObject(json, clazz);
        }
    }

    protected <T extends BaseModel> List<T> getModelList(String key, Class<T> clazz) {
        // This is the same absent-key rule as getModel. Otherwise the stored text is read as a
        // JSON array of clazz elements.
        String json = getString(key, null);
        if (json == null) {
            return null;
        } else {
            return JSON.parseArray(json, clazz);
        }
    }
}
