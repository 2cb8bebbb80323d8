package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

/**
 * Keeps the game's current role: the role last created, entered or levelled up.
 */
public class PlatformManager {

    private RoleInfo mCurrentRoleInfo;

    public PlatformManager(Context context) {
    }

    public void roleCreate(RoleInfo roleInfo) {
        mCurrentRoleInfo = roleInfo;
    }

    public void roleEnterGame(RoleInfo roleInfo) {
        mCurrentRoleInfo = roleInfo;
    }

    public void roleUpgrade(RoleInfo roleInfo) {
        mCurrentRoleInfo = roleInfo;
    }

    /**
     * @return the current role, null before any role call
     */
    public RoleInfo getCurrentRoleInfo() {
        return mCurrentRoleInfo;
    }
}
