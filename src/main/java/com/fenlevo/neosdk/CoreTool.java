/*
 * Declares the contract for a pluggable helper: initSo takes a Context, and the other methods turn
 * strings or an AssetManager into a string.
 */
package com.fenlevo.neosdk;

import android.content.Context;
import android.content.res.AssetManager;

public interface CoreTool {
    public void initSo(Context context);


    public String fooMethod(String input, Context context);

    public String method01(String first, String second, String third);
    public String method02(String first, String second, String third);
    public String method03(AssetManager am);
    public String method04(String band);
}
