/*
 * Login reply: an id and a token, plus the profile as a nested UserInfo, which carries its own
 * separate Token field.
 */
package com.belrimex.bean;

public class LoginInfo {
    private String ID;
    private String Token;
    private UserInfo UserInfo;

    public String getID() {
        return ID;
    }

    public String getToken() {
        return Token;
    }

    public UserInfo getUserInfo() {
        return UserInfo;
    }
}
