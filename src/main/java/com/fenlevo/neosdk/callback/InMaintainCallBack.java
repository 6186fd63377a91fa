package com.fenlevo.neosdk.callback;

public interface InMaintainCallBack {
    void onSuccess(boolean open, long maintainTime);
    void onError(int code, String msg);
}
