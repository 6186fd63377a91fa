/*
 * Retries a gift code request. retry starts a new GiftCodeTask on a worker thread while the
 * handler's shared attempts counter is at most 3, and otherwise reports the failure through
 * onFail. onFail shows a toast on the handler's activity when type is 1, and otherwise only logs
 * an error.
 */
package app.shield;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

public class GiftCodeHandler {
    public static GiftCodeHandler instance;
    public InitCallBack callback;
    public Activity activity;
    public int attempts = 0;

    public static void retry(GiftCodeHandler handler, String code, GameData data, int type, int resultCode, String msg) {
        NeoLog.i("reGiftCodeHttp########");
        // The counter is checked before it is increased, so calls made at counts 0 to 3 start four
        // tasks, and the fifth call fails.
        if (handler.attempts <= 3) {
            NeoLog.i("android giftCodeHttp########");
            ThreadUtil.runInSubThread(new GiftCodeTask(handler, code, data));
        } else {
            handler.onFail(type, resultCode, msg);
        }
        handler.attempts++;
    }
    public void onFail(int type, int resultCode, String msg) {
        if (type == 1) {
            ToastHelper.toast(activity, "code:" + resultCode + " , msg:" + msg);
        } else {
            NeoLog.e("giftCodeFail code:" + resultCode + " , msg:" + msg);
        }
    }


}
