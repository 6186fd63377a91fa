package com.fenlevo.neosdk.callback;

public interface NeoShareCallBack {
    void onSuccess();
    void onCanel();
    void onError(String error);
}
