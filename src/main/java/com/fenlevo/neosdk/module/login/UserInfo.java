package com.fenlevo.neosdk.module.login;

import java.io.Serializable;

/**
 * The signed-in user; LoginManager writes it with ObjectOutputStream to the NeoUserInfo file.
 */
public class UserInfo implements Serializable {
    private String accessToken;
    private String account;
    private String type;
    private String nickName;
    private String userName;
    private String isUpgrade;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }
}
