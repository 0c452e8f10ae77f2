/*
 * Carries the game's role data to the SDK as plain fields with no logic: each setter stores its
 * value unchecked and unconverted. Only the role and server identity fields and the type have
 * getters; the other fields, from the creation time to the guild leader, are set here but never
 * read back in this class.
 */
package com.garvobex.jalnovel.frame.eneity.sdk;

/**
 * The game's role as reported to the SDK; type 1 create, 2 enter, 3 upgrade, 4 pay.
 */
public class GameRoleInfo {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Times come in two forms, kept as given: roleCTime, registerTime and roleLevelMTime are
     * longs, while loginTime, lastLogoutTime, logoutTime and onlineTime are strings.
     */
    private long roleCTime;
    private String loginTime;
    private String lastLogoutTime;
    private long registerTime;
    private int vipLevel;
    private String logoutTime;
    private String onlineTime;
    private long roleExp;
    private long expGain;
    private String scene;
    private String lastOperation;
    private long roleLevelMTime;
    private long power;
    /**
     * The balance is a string, not a number, so it is stored exactly as the game formats it.
     */
    private String gameRoleBalance;
    private String guildId;
    private String guildName;
    private int guildLevel;
    private String guildLeader;
    /**
     * Unset ints read as 0, so an object never given setType reports type 0, which is none of the
     * four kinds above.
     */
    private int type;

    /**
     * String fields are null until set, and the getters return them as stored, null included.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Levels are plain ints with no bounds; roleLevel, vipLevel and guildLevel stay 0 unless set.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRoleExp(long roleExp) {
        this.roleExp = roleExp;
    }

    public void setExpGain(long expGain) {
        this.expGain = expGain;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(int guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public int getType() {
        return type;
    }

    /**
     * No range check: any int is stored, so values beyond 1 to 4 pass through as given.
     */
    public void setType(int type) {
        this.type = type;
    }
}
