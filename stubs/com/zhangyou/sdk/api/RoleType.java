// Stand-in for the ZY SDK's role report types (no server here, see ZYSDK).
package com.zhangyou.sdk.api;

public enum RoleType {
    CREATE_ROLE, ENTER_GAME, ROLE_LEVEL_UP
}
