/*
 * Mutable bean for a game role's data. The setters store values unchanged without validation, the
 * getters return them, and toString prints all eighteen fields for logging. Level, VIP, balance
 * and ids are strings, creation time and power are longs, and call type and friend count are ints.
 * Unset numbers therefore read as 0 and unset strings as null.
 */
package com.ck.sdk.bean;

/**
 * 游戏角色数据
 */
public class UserExtraData {

    // 调用类型：0进入游戏 1升级 2完成新手引导 3创建角色
    private int callType;
    /**
     * Role and server ids are free-form strings; nothing here checks their format or presence.
     */
    private String roleID;
    private String roleName;
    /**
     * The level is kept as text, so a reader comparing levels must parse it first.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String zoneId;
    private String zoneName;
    // 角色创建时间
    private long roleCTime;
    private String vip;
    // 余额
    private String remainingSum;
    // 战力
    private long powerLongValue;
    // 公会id
    private String partyid;
    // 公会名
    private String partyname;
    // 职业id
    private String professionid;
    // 职业名
    private String profession;
    private String gender;
    /**
     * Reads as 0 when never set.
     */
    private int friendCount;

    public int getCallType() {
        return callType;
    }

    /**
     * Any int is accepted; values outside the codes in the field comment are stored as well.
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * No unit conversion happens: whatever the caller passes is kept and returned unchanged.
     */
    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(String remainingSum) {
        this.remainingSum = remainingSum;
    }

    public long getPowerLongValue() {
        return powerLongValue;
    }

    /**
     * Power is a long, so values beyond the int range still fit.
     */
    public void setPowerLongValue(long powerLongValue) {
        this.powerLongValue = powerLongValue;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null", so an unset role name appears as
        // roleName=null.
        return "UserExtraData{callType=" + callType
                + ", roleID=" + roleID
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", serverID=" + serverID
                + ", serverName=" + serverName
                + ", zoneId=" + zoneId
                + ", zoneName=" + zoneName
                + ", roleCTime=" + roleCTime
                + ", vip=" + vip
                + ", remainingSum=" + remainingSum
                + ", powerLongValue=" + powerLongValue
                + ", partyid=" + partyid
                + ", partyname=" + partyname
                + ", professionid=" + professionid
                + ", profession=" + profession
                + ", gender=" + gender
                + ", friendCount=" + friendCount
                + '}';
    }
}
