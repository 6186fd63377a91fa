/*
 * Extends NeoApplication without adding behavior; onCreate only calls the inherited version.
 */
package com.fenlevo.ic2;

import com.fenlevo.neosdk.module.NeoApplication;

public class MyAppliciton extends NeoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
