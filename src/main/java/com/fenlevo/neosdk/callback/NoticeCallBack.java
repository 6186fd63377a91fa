package com.fenlevo.neosdk.callback;

public interface NoticeCallBack {
    void onSuccess(String json);
    void onError(int code, String msg);
}
