package com.fenlevo.neosdk.callback;

public interface BindCallBack {
    void onSuccess(String email, boolean isFetch, boolean isBind);
    void onFail(int code, String msg);
}
