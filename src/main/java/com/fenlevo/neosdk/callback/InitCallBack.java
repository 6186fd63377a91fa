package com.fenlevo.neosdk.callback;

import java.util.List;

public interface InitCallBack {
    void onInitSuccess(String data);
    void onInitError(String code, String msg);
    void onLoginSuccess(String data);
    void onLogoutSuccess();
    void onUpgradeSuccess();
    void onbindEmailSuccess();
    void onclaimRewardSuccess();
    void onPaySuccess();
    void onPayFail(String code, String msg);
    void onGiftSuccess();
    void onProductSuccess(List<String> products);
    void onProductFail(String code, String msg);
    void onGameInfoSuccess(int status, long maintainTime);
    void onGameInfoFail(int code, String msg);
}
