package com.solrotra.sdk.oversea.google.pay.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the product details, each by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();

    /** Details of the given product, or null if they were not queried or not found. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** A new list of all owned purchases. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    List<String> getAllOwnedSkus() {
        return new ArrayList<>(mPurchaseMap.keySet());
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
