package com.fenlevo.neosdk.callback;

public interface InfoCallBack {
    void onTimeSucces(String time);
    void onIPSucces(String ip);
}
