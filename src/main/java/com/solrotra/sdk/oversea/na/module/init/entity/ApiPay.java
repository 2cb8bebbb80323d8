package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code api.pay} section.
 */
public class ApiPay {

    private String create_order;

    public String getCreate_order() {
        return create_order;
    }
}
