package com.belrimex.util;

import com.belrimex.bean.UserInfo;

/**
 * 本地保存的用户信息。存在SharedPreferences里(JSON)，重启后仍在。
 */
public class LocalData {
    private static LocalData localData = null;
    private UserInfo userInfo;

    public synchronized static LocalData getInstance() {
        if (localData == null)
            localData = new LocalData();
        return localData;
    }

    /**
     * Never null: with nothing stored it is a fresh UserInfo.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null)
            userInfo = LoginUtil.getObj(UserInfo.class);
        return userInfo;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        LoginUtil.saveObj(UserInfo.class, userInfo);
    }

    /**
     * A user without a token (never logged in, or logged out) is not logged in.
     */
    public boolean isLogin() {
        String token = getUserInfo().getToken();
        return token != null && token.length() > 0;
    }
}
