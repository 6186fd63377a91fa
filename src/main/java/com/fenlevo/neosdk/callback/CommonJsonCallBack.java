package com.fenlevo.neosdk.callback;

public interface CommonJsonCallBack {
    void onSuccess(String json);
    void onError(int code, String msg);
}
