// Stand-in for the ZY SDK's role report (no server here, see ZYSDK): the role id and level are read back.
package com.zhangyou.sdk.model;

public class RoleInfo {

    private final String roleId;
    private final int roleLevel;

    public RoleInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
