/*
 * Turns the init HTTP response into InitData. A success code has its data string parsed with Gson,
 * and malformed JSON is logged and yields null. Any other code yields null, and on attempt 0 it
 * also shows a debug dialog with the code and message.
 */
package com.solrotra.sdk.oversea.na.module.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

public class InitHandle {
    /**
     * Callers must treat null as failure, whether the request failed or the JSON could not be
     * parsed.
     */
    public static InitData handleInitRsp(int attempt, RastarCallback callback, ResponseData rsp) {
        if (rsp.getCode() == StatusCode.HTTP_SUCCESS) {
            try {
                Gson gson = new Gson();
                String body = rsp.getData();
                // A null body makes Gson return null rather than throw, so that case also reaches
                // the caller as null.
                return gson.fromJson(body, InitData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtils.d("handle init data exception -> " + e.toString());
                return null;
            }
        }
        // Only attempt 0 shows the debug dialog, and only for non-200 codes. Parse failures
        // return earlier without it.
        if (attempt == 0) {
            String msg = String.format("code : %d,\nmsg : %s", rsp.getCode(), rsp.getMsg());
            DebugDialog.showDebugDialog(RastarSdkCore.getInstance().mMainActivity, "error_init", msg);
        }
        return null;
    }
}
