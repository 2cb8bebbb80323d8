/*
 * Supplies localized text for SDK screens and caches whole language tables in files on shared
 * external storage. The static setString helpers find a TextView and pass a tag to the singleton's
 * getString, which reads the translated text from a preferences file and falls back to a resource
 * string. writeLangDataToStorage turns a map into JSON, encodes it and writes it to a file for one
 * language code, and readLangDataFromStorage decodes and parses that file back into a map. The
 * preferences helper comes from initialize or is created lazily on the first lookup, and both
 * storage methods check permissions against RastarSdkCore's current activity.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.Map;

public class LangManager {

    /**
     * Created on the first getInstance call; the class lock covers both the null check and the
     * creation.
     */
    private static LangManager mInstance;

    private static final String SHARE_CACHE_FILE_PATH_PREFIX = "lang/.rastar_lang_";
    private static final String SP_FILE_LANG_LIST = "sp_rastar_lang_list";

    private static final String SP_KEY_LANG_CODE = "key_lang_code";
    private static final String SP_KEY_LANG_HASHCODE = "key_lang_hashcode";

    /**
     * Preferences helper for the sp_rastar_lang_list file; stays null until initialize runs, which
     * getString triggers itself.
     */
    private SPHelper mSPHelper;

    private LangManager() {

    }

    public static LangManager getInstance() {
        synchronized (LangManager.class) {
            if (mInstance == null) {
                mInstance = new LangManager();
            }
            return mInstance;
        }
    }

    public void initialize(Context mContext) {
       // Uses the application context so the long-lived singleton holds no caller Activity;
       // calling it again replaces the helper.
       mSPHelper = SPHelper.newInstance(mContext.getApplicationContext(),SP_FILE_LANG_LIST);
    }

    public static void setString(TextView view,String id,String defString){

        // A null view is skipped silently instead of throwing.
        if(view == null){
            return;
        }
        Context ctx = view.getContext();
        view.setText(LangManager.getInstance().getString(id,defString,ctx));
    }

    public static void setString(Activity act,String viewIdName, String id,String defString){
       // Looks up the view id by its resource name; 0 means no such id, and the method then
       // changes nothing.
       int resId = ResourcesUtils.getID(viewIdName,act);
       if(resId == 0){
           return ;
       }
       View v = act.findViewById(resId);
       if(v == null){
           return;
       }
       // The cast throws ClassCastException if the found view is not a TextView.
       TextView  view  = (TextView) v;
       view.setText(LangManager.getInstance().getString(id,defString,act));
    }

    public static void setString(View icView , String viewIdName, String id,String defString){

        Context contxt  = icView.getContext();
        int resId = ResourcesUtils.getID(viewIdName,contxt);
        if(resId == 0){
            return ;
        }
        View v = icView.findViewById(resId);
        if(v == null){
            return;
        }
        TextView  view  = (TextView) v;
        view.setText(LangManager.getInstance().getString(id,defString,contxt));
    }

    /**
     * @param id : 字符串 前面打的标签
     * @param defString : id对应的string
     * @param ctx
     * @return : 国际化之后显示的语言
     */
    private String getString(String id,String defString, Context ctx){
        if(mSPHelper == null){
            this.initialize(ctx);
        }
        // For example, if no translation is stored under "btn_login", this returns the resource
        // string that ResourcesUtils finds for defString.
        return mSPHelper.getString(id,ResourcesUtils.getString(defString,ctx));
    }

    private String getSharedCacheFileName(String langcode) {
        return SHARE_CACHE_FILE_PATH_PREFIX + langcode;
    }

    private void checkUpdate(String langcode) {
        String hashcode = mSPHelper.getString(SP_KEY_LANG_HASHCODE, "");
        String currentLangcode = SDKUtils.getLanguageCode();
    }

    public void writeLangDataToStorage(Map<String, String> langData) {
        // Without write permission nothing is written and the call only logs a warning.
        if (!RSPermissionManager.getInstance().hasPermission(RastarSdkCore.getInstance().getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.w("Write language data to SDCard file failed: No SDCard write permission");
            return;
        }

        try {
            if (SDCardUtils.isSDCardEnable()) {

                // The language code is read from the map itself under key_lang_code, so a map with
                // code "en" goes to the shared data path plus "lang/.rastar_lang_en".
                String fileName = SDCardUtils.getShareDataPath() + getSharedCacheFileName(langData.get(SP_KEY_LANG_CODE));
                LogUtils.d("LangManager save filePath -> " + fileName);

                // Any older file is deleted first, and the write below uses append=false, so the
                // file holds only the new table.
                FileUtils.createFileByDeleteOldFile(fileName);
                String jsonDatas = new Gson().toJson(langData);
                jsonDatas = SDKUtils.encodeLocalInfo(jsonDatas);
                boolean res = FileUtils.writeFileFromString(fileName, jsonDatas, false, "UTF-8");
                if (res) {
                    LogUtils.d("Write language data to SDCard file success");
                } else {
                    LogUtils.e("Write language data to SDCard file failed");
                }
            }
        } catch (Exception e) {
            // Every exception is logged here and none reaches the caller.
            LogUtils.e("Write language data to SDCard file failed with exception: " + e.getMessage());
        }
    }

    public Map<String, String> readLangDataFromStorage(String langcode) {
        // The read permission is checked only from API 16, the level where READ_EXTERNAL_STORAGE
        // was introduced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                !RSPermissionManager.getInstance().hasPermission(RastarSdkCore.getInstance().getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LogUtils.w("Read language data from SDCard file failed: No SDCard read permission");
            return null;
        }

        try {
            if (SDCardUtils.isSDCardEnable()) {

                String fileName = SDCardUtils.getShareDataPath() + getSharedCacheFileName(langcode);
                if (!FileUtils.isFileExists(fileName)) {
                    LogUtils.w(String.format("Read language data from SDCard file failed: not found language file with code '%s'", langcode));
                }

                final String jsonDatasEncoded = FileUtils.readFile2String(fileName, "UTF-8");
                if (TextUtils.isEmpty(jsonDatasEncoded)) {
                    LogUtils.w("Read language data from SDCard file failed: read data failed");
                    return null;
                }

                // Undoes the encodeLocalInfo step applied by writeLangDataToStorage before the
                // JSON can be parsed.
                final String jsonDatas = SDKUtils.decodeLocalInfo(jsonDatasEncoded);
                if (TextUtils.isEmpty(jsonDatas)) {
                    LogUtils.w("Read language data from SDCard file failed: decode data failed");
                    return null;
                }

                try {
                    // The TypeToken keeps the generic Map<String, String> type for Gson, which
                    // erasure would otherwise hide.
                    return new Gson().fromJson(jsonDatas, new TypeToken<Map<String, String>>() {
                    }.getType());

                } catch (JsonSyntaxException exception) {
                    LogUtils.e("Read language data from SDCard file failed with exception: " + exception.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.e("Read language data from SDCard file failed with exception: " + e.getLocalizedMessage());
        }

        // null stands for every failure here: no permission, no SD card, an empty read, failed
        // decoding or invalid JSON.
        return null;
    }
}
