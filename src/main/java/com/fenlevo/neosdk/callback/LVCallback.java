package com.fenlevo.neosdk.callback;

public interface LVCallback {
    boolean call(Object... args);
}
