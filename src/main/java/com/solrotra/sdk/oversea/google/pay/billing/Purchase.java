package com.solrotra.sdk.oversea.google.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it (INAPP_PURCHASE_DATA and its signature).
 * The fields are plain so the purchase queue can store it with Gson and read it back.
 */
public class Purchase {
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String purchaseToken;
    String originalJson;
    String signature;

    /** For Gson. */
    Purchase() {
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        purchaseToken = o.optString("purchaseToken");
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
