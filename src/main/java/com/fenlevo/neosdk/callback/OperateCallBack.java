package com.fenlevo.neosdk.callback;

public interface OperateCallBack {
    void onSuccess();
    void onError(int code, String msg);
}
