/*
 * Hands every non-null received intent, with the same context, to a new AdjustReferrerReceiver.
 * Null intents are ignored.
 */
package com.fenlevo.neosdk.openadsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			AdjustReferrerReceiver mAdjustReferrerReceiver=new AdjustReferrerReceiver();
			mAdjustReferrerReceiver.onReceive(context, intent);
		}
	}
}
