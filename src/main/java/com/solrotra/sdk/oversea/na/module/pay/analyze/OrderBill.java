package com.solrotra.sdk.oversea.na.module.pay.analyze;

/**
 * An order whose status is still queried, with the number of queries so far.
 */
public class OrderBill {

    private String orderId;

    private int times;

    public OrderBill(String orderId, int times) {
        this.orderId = orderId;
        this.times = times;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
