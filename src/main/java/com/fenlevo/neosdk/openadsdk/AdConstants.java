/*
 * Keys of the flag map that adEvent reads to select each SDK.
 */
package com.fenlevo.neosdk.openadsdk;

public class AdConstants {

    public static final String FIREBASE = "firebase";
    public static final String FACEBOOK = "facebook";
    public static final String ADJUST = "adjust";
}
