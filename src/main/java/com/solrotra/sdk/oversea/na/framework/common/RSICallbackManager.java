package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * 回调处理管理类接口
 */
public interface RSICallbackManager {
    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @return whether the fragment result was consumed
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 构建
     */
    class Factory {

        /**
         * Creates a new callback manager instance.
         *
         * @return the new callback manager instance.
         */
        public static RSICallbackManager create() {
            return new RSCallbackManagerImpl();
        }
    }
}
