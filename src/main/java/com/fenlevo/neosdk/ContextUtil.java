package com.fenlevo.neosdk;

import android.content.Context;

/**
 * The application context, set by NeoSDK.applicitiononCreate in every process.
 */
public class ContextUtil {
    public static Context context;
}
