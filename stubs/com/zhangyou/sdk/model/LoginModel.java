// Stand-in for the ZY SDK's login result (no server here, see ZYSDK): a local account.
package com.zhangyou.sdk.model;

public class LoginModel {

    private final String userId;
    private final String token;

    public LoginModel(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
