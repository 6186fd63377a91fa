package com.fenlevo.neosdk.callback;

import java.util.List;

public interface GoodsListCallBack {
    void onSuccess(List<String> list, String preRegistration);
    void onError(int code, String msg);
}
