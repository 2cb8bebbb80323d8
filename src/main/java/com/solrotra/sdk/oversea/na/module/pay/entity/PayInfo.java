/*
 * A mutable order description that the game fills through setters before paying. Every string
 * field starts null, and orderName can be set but has no getter. Named int extras live in a
 * separate map rather than in fields.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game pays for: amount, role, goods, the game's order and currency, plus int extras
 * (e.g. "pay_operation_mode").
 */
public class PayInfo {

    /**
     * The amount is kept as text exactly as given; nothing here parses or range-checks it.
     */
    private String money;

    private String roleName;

    private String roleLevel;

    private String roleId;

    private String serverId;

    private String serverName;

    private String goodsName;

    private String orderId;

    private String orderExt;

    private String goodsDesc;

    private String orderName;

    private String currency;

    /**
     * A HashMap created per instance, so putting the same name again replaces the earlier value. A
     * null name is accepted as a key.
     */
    private final Map<String, Integer> intExtras = new HashMap<>();

    public PayInfo() {
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void putIntExtra(String name, int value) {
        intExtras.put(name, value);
    }

    /**
     * @return the extra of this name, or {@code defaultValue} when none was put
     */
    public int getIntExtra(String name, int defaultValue) {
        // The map only receives autoboxed ints from putIntExtra, so null here means the name was
        // never put. For example, getIntExtra("pay_operation_mode", 1) gives 1 with nothing put,
        // and gives 2 after putIntExtra("pay_operation_mode", 2).
        Integer value = intExtras.get(name);
        return value == null ? defaultValue : value;
    }
}
