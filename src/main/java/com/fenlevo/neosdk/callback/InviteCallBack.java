package com.fenlevo.neosdk.callback;

public interface InviteCallBack {
    void onSuccess();
    void onError(int code, String msg);
}
