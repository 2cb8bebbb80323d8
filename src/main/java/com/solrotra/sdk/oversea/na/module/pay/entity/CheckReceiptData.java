/*
 * A plain data holder for an order confirmation result, pairing the SDK order number with the
 * Google order number and a consume code.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

/**
 * 订单确认data对象
 */
public class CheckReceiptData {
	private String r_order_no;// SDK订单号
	private String g_order_no;// 谷歌订单号
	private int consume_code;// 200 = the purchase may be consumed

	public String getR_order_no() {
		return r_order_no;
	}

	public void setR_order_no(String r_order_no) {
		this.r_order_no = r_order_no;
	}

	public String getG_order_no() {
		return g_order_no;
	}

	public void setG_order_no(String g_order_no) {
		this.g_order_no = g_order_no;
	}

	/**
	 * No setter exists for consume_code, so within this class it stays at the int default of 0.
	 */
	public int getConsume_code() {
		return consume_code;
	}

	@Override
	public String toString() {
		return "CheckReceiptData{r_order_no='" + r_order_no + "', g_order_no='" + g_order_no
				+ "', consume_code=" + consume_code + "}";
	}
}
