package com.fenlevo.neosdk.callback;

public interface InvitePeopleCallBack {
    void onSuccess(String json);
    void onError(int code, String msg);
}
