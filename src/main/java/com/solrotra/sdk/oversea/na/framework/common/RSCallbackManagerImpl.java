package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches activity results to the callback registered for their request code.
 */
public class RSCallbackManagerImpl implements RSICallbackManager {

    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    public RSCallbackManagerImpl() {
    }

    /**
     * Registers the callback for a request code; a later registration replaces the earlier one.
     */
    public void registerCallback(int requestCode, Callback callback) {
        synchronized (mCallbacks) {
            mCallbacks.put(requestCode, callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (mCallbacks) {
            callback = mCallbacks.get(requestCode);
        }
        if (callback == null) {
            return false;
        }
        return callback.onActivityResult(resultCode, data);
    }

    /**
     * Handles the result of one request code.
     */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * The SDK's own request codes: 0x7E00 + ordinal. They fit in the lower 16 bits that the
     * support FragmentActivity allows and stay clear of the game's codes (0, 300), the older
     * permission codes (20601, 30601, 20605, 30605) and Facebook's codes (from 0xface).
     */
    public enum RequestCodeOffset {
        RequestPermission,
        SettingPermission,
        RSLoginDialog,
        PICK_FILE,
        RSFloatWindow,
        FBShare,
        GGLogin,
        GGIabBilling;

        private static final int BASE_REQUEST_CODE = 0x7E00;

        public int toRequestCode() {
            return BASE_REQUEST_CODE + ordinal();
        }
    }
}
