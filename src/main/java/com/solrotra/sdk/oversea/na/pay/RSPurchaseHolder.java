/*
 * Callbacks the delivery queue uses to drive a store: its handler calls doNotifyDelivery and
 * queryInventoryAsync, and the server result leads to consumeItem and onDeliveryResult.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.support.annotation.NonNull;

import com.solrotra.sdk.oversea.na.pay.entry.RSPurchaseData;

public interface RSPurchaseHolder<T> {

    void doNotifyDelivery(@NonNull RSPurchaseData<T> purchaseData, boolean tryConsume);
    void consumeItem(RSPurchaseData<T> purchaseData);
    void queryInventoryAsync();
    void onDeliveryResult(int code, String msg, RSPurchaseData<T> purchaseData);

}
