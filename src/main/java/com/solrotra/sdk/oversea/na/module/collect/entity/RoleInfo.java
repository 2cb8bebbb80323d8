/*
 * Partly write-only: partyName, vip, timeCreate, balance and extra have setters but no getters, so
 * they leave the object only through toString, while the five role and server fields can also be
 * read back one by one. Every field starts as null or 0 until its setter runs.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's role, as reported on create / enter game / level up. {@link #toString()} is the
 * {@code role_info} JSON sent to the server (keys SDKConstants.ROLEINFO_*).
 */
public class RoleInfo {

    private String roleId;

    /**
     * The level is kept as text exactly as the caller passes it, and toString writes it as a JSON
     * string rather than a number.
     */
    private String roleLevel;

    private String roleName;

    private String serverId;

    private String serverName;

    private String partyName;

    private long timeLevelUp;

    private String vip;

    private long timeCreate;

    private String balance;

    private String extra;

    public RoleInfo() {
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The role_info JSON; null fields are left out. The level-up time has no key there.
     */
    @Override
    public String toString() {
        // A new JSONObject is built on each call, so the string always reflects the field values
        // at the moment toString runs.
        JSONObject json = new JSONObject();
        try {
            json.put(SDKConstants.ROLEINFO_SERVER_ID, serverId);
            json.put(SDKConstants.ROLEINFO_SERVER_NAME, serverName);
            json.put(SDKConstants.ROLEINFO_ROLE_ID, roleId);
            json.put(SDKConstants.ROLEINFO_ROLE_NAME, roleName);
            json.put(SDKConstants.ROLEINFO_ROLE_LEVEL, roleLevel);
            json.put(SDKConstants.ROLEINFO_VIP, vip);
            json.put(SDKConstants.ROLEINFO_BALANCE, balance);
            json.put(SDKConstants.ROLEINFO_PARTYNAME, partyName);
            // timeCreate is a primitive long, so this key is always written, with 0 when it was
            // never set. For example, a role with only serverId and roleId set yields those two
            // keys plus the create-time key at 0, because the null string fields drop out.
            json.put(SDKConstants.ROLEINFO_CREATETIME, timeCreate);
            json.put(SDKConstants.ROLEINFO_EXTRA, extra);
        } catch (JSONException e) {
            // Keys are non-null constants; nothing to handle.
        }
        // If a put threw, the keys added before it would still appear in the returned string.
        return json.toString();
    }
}
