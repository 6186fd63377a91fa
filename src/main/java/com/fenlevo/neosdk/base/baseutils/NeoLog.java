/*
 * Writes Android log messages at five levels under a tag naming the calling class, method and
 * line, all gated by one static flag. setDebugLog sets that flag: it is forced on when the SDK
 * client tag is "1", and otherwise it takes the argument, which a "com.neodebug.log" metadata
 * value read through SignatureUtils can then override. Each level method builds its tag through
 * genTag, which reads a fixed stack depth.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.text.TextUtils;
import android.util.Log;

import sdk.review.new_.SdkInitializer;
import app.shield.SignatureUtils;

public class NeoLog {

	/**
	 * Starts true, so every level logs until setDebugLog turns it off.
	 */
	private static boolean isOpenlog = true;
    private static String TAG = "NeoSDK";

    private static void control(StringBuffer sb,StackTraceElement ste){
        if (ste == null) {
            sb.append("no ele");
        } else {
            String className = ste.getClassName();//as TAG
            sb.append(": "+className);
            sb.append("."+ste.getMethodName());
            sb.append("(L:"+ste.getLineNumber()+")");
        }
    }

    public static void d(String msg) {
        if (isOpenlog) {
            // A null message is logged as placeholder text instead of being passed on.
            Log.d(genTag(), msg == null ? "msg is empty" : msg);
        }
    }

    public static void e(String msg) {
        if (isOpenlog) {
            Log.e(genTag(), msg == null ? "msg is empty" : msg);
        }
    }

    private static String genTag() {
        // Index 4 is taken as the frame that called d, e, i, v or w, with genTag and the level
        // method at 2 and 3; calling genTag from any other depth names the wrong frame.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuffer sb = new StringBuffer(TAG);
        control(sb, ste);
        return sb.toString();
    }

    public static void i(String msg) {
        if (isOpenlog) {
            Log.i(genTag(), msg == null ? "msg is empty" : msg);
        }
    }

    public static void setDebugLog(boolean debuglog) {
        // This line is written under the previous flag value, before any change below.
        NeoLog.i("set neodebug log  openLog:"+debuglog);
        if(SdkInitializer.getInstance().clientTag.equals("1")){
            isOpenlog = true; //client tag "1" always logs
        }else{
            // The argument applies first and stays in force unless the metadata value below is
            // present.
            isOpenlog = debuglog;
            try {
                NeoLog.i(" to set neodebug log !!!");
                String debug = SignatureUtils.getMetaValue("com.neodebug.log", "com.neodebug.log", "null");
                NeoLog.i(" to set neodebug isOpen:" + debug);
                // An empty value or the literal default "null" leaves the argument's value; any
                // other value disables logging unless it is exactly "true", so "false" or "yes"
                // both turn it off.
                if (!TextUtils.isEmpty(debug) && !debug.equals("null")) {
                    isOpenlog = debug.equals("true");
                    NeoLog.i("set neodebug log isOpenlog:" + isOpenlog);
                } else {
                    NeoLog.i("set neodebug log null ,not set!");
                }
            } catch (Exception e) {
                // On an exception the flag keeps the argument's value set above.
                NeoLog.e("set neodebug log Exception:" + e.getLocalizedMessage());
            }
        }
    }

    public static void v(String msg) {
        if (isOpenlog) {
            Log.v(genTag(), msg == null ? "msg is empty" : msg);
        }
    }

    public static void w(String msg) {
        if (isOpenlog) {
            Log.w(genTag(), msg == null ? "msg is empty" : msg);
        }
    }


}
