package com.fenlevo.neosdk.callback;

public interface InviteDownloadCallBack {
    void onSuccess(String url);
    void onError(int code, String msg);
}
