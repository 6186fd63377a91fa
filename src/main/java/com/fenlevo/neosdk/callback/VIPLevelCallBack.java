package com.fenlevo.neosdk.callback;

public interface VIPLevelCallBack {
    void onSuccess(String json);
    void onError(int code, String msg);
}
