/*
 * Describes an in-game event reported to the SDK: an event name, the role it concerns and an
 * optional JSON payload string. The three constants name the events that count as role info
 * events, and the boolean checks compare the stored name against them. RoleInfo is a mutable
 * holder for the role's identity, level, zone and related numbers.
 */
package com.bellefen.fcsdk.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 游戏中玩家信息设置
 */
public class InGameUserInfo {

    /**
     * 开始游戏事件
     */
    public static final String START_PLAY = "StartPlay";

    /**
     * 创建角色事件
     */
    public static final String CREATE_ROLE = "CreateRole";

    /**
     * 等级提升事件
     */
    public static final String LEVE_UP = "LevelUp";

    private String eventName;
    private RoleInfo roleInfo;
    private String payload;

    /**
     * Leaves payload null, so getPayload returns an empty JSON object.
     */
    @Deprecated
    public InGameUserInfo(String eventName, RoleInfo roleInfo) {
        this.eventName = eventName;
        this.roleInfo = roleInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPayload() {
        // A null or empty payload is replaced by the text {} from a fresh JSONObject, so callers
        // always get some JSON string; a non-empty value is returned unchanged, even if it is not
        // valid JSON.
        return !TextUtils.isEmpty(payload) ? payload : new JSONObject().toString();
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Comparisons call equals on the constant, so a null event name gives false instead of
     * throwing.
     */
    public boolean isCreateRoleEvent() {
        return CREATE_ROLE.equals(eventName);
    }

    public boolean isRoleInfoEvent() {
        // True only for StartPlay, CreateRole or LevelUp; matching is case-sensitive, so levelup
        // does not count.
        return START_PLAY.equals(eventName) || CREATE_ROLE.equals(eventName) || LEVE_UP.equals(eventName);
    }

    public boolean isStartPlayEvent() {
        return START_PLAY.equals(eventName);
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Counterpart to the deprecated two-argument constructor; the payload is stored as given.
     */
    public InGameUserInfo(String eventName, RoleInfo roleInfo, String payload) {
        this.eventName = eventName;
        this.roleInfo = roleInfo;
        this.payload = payload;
    }

    /**
     * No validation is done: any field may be null or negative, and the all-arguments constructor
     * is the only way to build one.
     */
    public static class RoleInfo {
        private String roleId;
        private String roleName;
        private int roleLevel;
        private long createRoleTime;
        private String zoneId;
        private String zoneName;
        private String partyName;
        private int vip;
        private int balance;

        public RoleInfo(String roleId, String roleName, int roleLevel, long createRoleTime, String zoneId, String zoneName, String partyName,
                        int vip, int balance) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            this.createRoleTime = createRoleTime;
            this.zoneId = zoneId;
            this.zoneName = zoneName;
            this.partyName = partyName;
            this.vip = vip;
            this.balance = balance;
        }

        public int getBalance() {
            return balance;
        }

        public long getCreateRoleTime() {
            return createRoleTime;
        }

        public String getPartyName() {
            return partyName;
        }

        public String getRoleId() {
            return roleId;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getVip() {
            return vip;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setCreateRoleTime(long createRoleTime) {
            this.createRoleTime = createRoleTime;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

    }

}
