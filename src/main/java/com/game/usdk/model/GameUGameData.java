/*
 * Plain bean of role and zone facts that the game passes to reportData. Each field has a getter
 * and setter, and fields start as null or zero.
 */
package com.game.usdk.model;

public class GameUGameData {
    /**
     * The kind of report as an int code chosen by the caller; its values are not defined here.
     */
    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private float balance;
    private String vipLevel;
    private String partyName;
    /**
     * Role creation time and level-change time are kept as text, and no format is enforced here.
     */
    private String roleCTime;
    private String roleLevelMTime;
    /**
     * Free-form extra data that is passed along as given.
     */
    private String extData;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public float getBalance() { return balance; }
    public void setBalance(float balance) { this.balance = balance; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getRoleCTime() { return roleCTime; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public String getRoleLevelMTime() { return roleLevelMTime; }
    public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }
    public String getExtData() { return extData; }
    public void setExtData(String extData) { this.extData = extData; }
}
