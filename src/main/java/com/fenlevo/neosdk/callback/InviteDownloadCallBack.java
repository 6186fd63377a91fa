package com.fenlevo.neosdk.callback;

public interface InviteDownloadCallBack {
    void onSuccess(String url);
}
