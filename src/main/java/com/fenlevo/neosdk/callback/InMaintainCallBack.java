package com.fenlevo.neosdk.callback;

public interface InMaintainCallBack {
    void onSuccess(boolean inMaintain, long maintainTime);
    void onError(int code, String msg);
}
