/*
 * Parses one product listing from its JSON text with optString and optLong, so a missing key reads
 * as an empty string or 0, and only malformed JSON throws. The raw text is kept for toString, and
 * getSku gives the key Inventory files the details under.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product (an entry of DETAILS_LIST). Callers serialize it with Gson, so the
 * fields are plain.
 */
public class SkuDetails {
    String productId;
    String type;
    String price;
    /**
     * Price in millionths of the currency unit, e.g. 1.99 is 1990000.
     */
    long priceAmountMicros;
    String priceCurrencyCode;
    String title;
    String description;
    String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
        json = jsonSkuDetails;
    }

    public String getSku() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
