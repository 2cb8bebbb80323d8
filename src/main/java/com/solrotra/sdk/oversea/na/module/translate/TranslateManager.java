/*
 * Lazily created singleton that sends text translation, language detection and supported-language
 * requests to the Google translation endpoints in ApiUrl through ApiService. One of the two init
 * overloads must set the API key first. Each request method checks the key and, if it is empty,
 * reports 400 to the callback at once without any network call. Results reach the caller as a
 * RastarResult: 200 with the payload, or 400 with a message. The callback may be null, and every
 * path checks for that. isNeedTranslate is a flag that this class only stores.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateManager {

    /**
     * volatile so the unlocked null check in getInstance cannot see a partly built instance.
     */
    private static volatile TranslateManager instance;
    /**
     * volatile so a key set by init on one thread is seen by request methods on other threads. An
     * empty value means no key, and every request is refused.
     */
    private volatile String mKey = "";
    private boolean isNeedTranslate = false;
    private String TAG = "TranslateManager";

    private TranslateManager() {
    }

    /**
     * Re-checks inside the lock, so two threads racing through getInstance get the same instance.
     */
    private static TranslateManager create() {
        synchronized (TranslateManager.class) {
            if (instance == null) {
                instance = new TranslateManager();
            }
            return instance;
        }
    }

    public static TranslateManager getInstance() {
        if (null == instance) {
            return TranslateManager.create();
        }
        return instance;
    }

    public void init(Context context) {
        // Looks up the string resource by name. A result of 0 means the app defines no such
        // resource, and any key already set is kept.
        int resId = ResourcesUtils.getStringID("rastar_google_translate_key", context);

        if (resId == 0) {
            return;
        }
        mKey = context.getResources().getString(resId);
    }

    /**
     * Expects JSON text such as {"key":"abc"}. A missing "key" field sets the key to empty.
     * Malformed text throws before the assignment, so the previous key stays.
     */
    public void init(String key) {
        try {
            mKey = new JSONObject(key).optString("key", "");
        } catch (JSONException e) {

        }
    }

    public boolean isNeedTranslate() {
        return isNeedTranslate;
    }

    public void setNeedTranslate(boolean needTranslate) {
        isNeedTranslate = needTranslate;
    }

    /**
     * Sends q, source, target and key with format "text", so Google treats the input as plain text
     * rather than HTML. The translated string becomes the RastarResult payload.
     */
    public void translateText(String text, String source, String target, RastarCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null)
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("q", text);
        hashMap.put("source", source);
        hashMap.put("target", target);
        hashMap.put("format", "text");
        hashMap.put("key", mKey);
        // the API key is masked before logging
        LogUtils.d(TAG, "translatePost --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiService.getInstance().translatePostRequest(ApiUrl.API_GOOGLE_TRANSLATE, hashMap,
                new TranslateResultCallback() {
                    @Override
                    public void onSuccess(TranslateData translateData) {
                        LogUtils.d(TAG, "translatePost --> translatePostRequest  -->onLoginSuccess ");
                        if (callback != null) {
                            // Reads only the first translation, so the response must contain at
                            // least one entry.
                            TranslateData.ResultData.Translations translations = translateData.getData().getTranslations().get(0);
                            callback.onResult(new RastarResult(200, translations.getTranslatedText(), "Translate text success"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.d(TAG, "translatePost --> translatePostRequest  -->onFailure -->exception ==" + t.toString());
                        if (callback != null) {
                            // Every transport or parsing failure gives the same 400 result; the
                            // cause appears only in the log.
                            callback.onResult(new RastarResult(400, null, "Translate text failed"));
                        }
                    }
                });
    }

    /**
     * Sends only the text and the key. On success, the payload is the language code that
     * DetectData returns.
     */
    public void detectTextLanguage(String text, RastarCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null)
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("q", text);
        hashMap.put("key", mKey);

        LogUtils.d(TAG, "DetectPost --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiService.getInstance().detectPostRequest(ApiUrl.API_GOOGLE_DETECT, hashMap,
                new DetectCallback() {
                    @Override
                    public void onSuccess(DetectData detectData) {
                        LogUtils.d(TAG, "DetectPost --> translatePostRequest  -->onLoginSuccess " + detectData.toString());
                        if (callback != null) {
                            callback.onResult(new RastarResult(200, detectData.getLanguage(), "Detect language success"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.d(TAG, "DetectPost --> translatePostRequest  -->onFailure -->exception ==" + t.toString());
                        if (callback != null) {
                            callback.onResult(new RastarResult(400, null, "Detect language failed"));
                        }
                    }
                });
    }

    /**
     * Issues a GET rather than a POST, and sends the key the same way as the other two requests.
     */
    public void getSupportedLanguage(RastarCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null)
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("target", "");
        hashMap.put("key", mKey);

        LogUtils.d(TAG, "LanguageGet --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiService.getInstance().translateGetRequest(ApiUrl.API_GOOGLE_LANGUAGE, hashMap,
                new SupportLanguageCallback() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d(TAG, "LanguageGet --> translateGetRequest  -->onLoginSuccess ");
                        if (callback != null) {
                            // The response's "data" text is handed to the caller unparsed.
                            callback.onResult(new RastarResult(200, s, "Get supported language success"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.d(TAG, "LanguageGet --> translateGetRequest  -->onFailure -->exception ==" + t.toString());
                        if (callback != null) {
                            callback.onResult(new RastarResult(400, null, "Get supported language failed"));
                        }
                    }
                });
    }
}
