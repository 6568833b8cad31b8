// Stand-in for the SFOnline SDK (served by no registry): a signed-in user.
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final String userName;
    private final String token;

    public SFOnlineUser(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
