/*
 * Static CoreTool slot; NeoSDK's application setup calls initSo on it only when it is non-null.
 */
package com.fenlevo.neosdk;

public class FoolToolInstances {
    public static CoreTool fooTool;
}
