package com.fenlevo.neosdk.callback;

public interface InviteChargeCallBack {
    void onSuccess();
    void onError(int code, String msg);
}
