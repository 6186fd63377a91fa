package com.fenlevo.neosdk.callback;

public interface TranslationCallBack {
    void onSuccess(String result);
    void onError(int code, String msg);
}
