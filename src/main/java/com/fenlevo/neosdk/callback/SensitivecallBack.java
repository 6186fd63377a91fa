package com.fenlevo.neosdk.callback;

public interface SensitivecallBack {
    void onSuccess(String text);
}
