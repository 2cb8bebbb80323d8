package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * A row of the float window's side menu: its type (1 account, 2 gift, 3 service, 4 more,
 * 5 other web page) and the entry it shows.
 */
public class FlowMenuItemData {

    private final int type;

    private final FloatItemDate itemData;

    public FlowMenuItemData(int type, FloatItemDate itemData) {
        this.type = type;
        this.itemData = itemData;
    }

    public int getType() {
        return type;
    }

    public FloatItemDate getItemData() {
        return itemData;
    }
}
