package com.solrotra.sdk.oversea.na.module.pay.entity;

import java.util.Map;

/**
 * The {@code data} of the create-order response (Gson model; field names are the JSON keys).
 */
public class OrderData {

    /** The SDK's order number. */
    private String r_order_no;

    /** Encoded device data (decodeSpecial gives {id, rs_url}). */
    private String device;

    /** The web pay page's parameters; the caller adds to this map. */
    private Map<String, String> trade_data;

    /** The channel's data for this order. */
    private CchData cch_data;

    public String getR_order_no() {
        return r_order_no;
    }

    public String getDevice() {
        return device;
    }

    public Map<String, String> getTrade_data() {
        return trade_data;
    }

    public CchData getCch_data() {
        return cch_data;
    }

    /**
     * The order's {@code cch_data}: the store product and the delivery / bill check URLs.
     */
    public static class CchData {

        private String product_id;

        private String notify_url;

        private String check_bills_url;

        public String getProduct_id() {
            return product_id;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getCheck_bills_url() {
            return check_bills_url;
        }
    }
}
