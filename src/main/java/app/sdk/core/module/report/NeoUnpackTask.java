/*
 * Reports a product failure when run: the code, turned into a string, and the message go to
 * MPayManager's static callBack.onProductFail, then Collections saves a log entry with the owner's
 * activity, type 15, "2" and an error message built from both.
 */
package app.sdk.core.module.report;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.log.Collections;

import app.sdk.report.MPayManager;

public class NeoUnpackTask implements Runnable {
    public final MPayManager owner;
    public final String message;
    public final int code;

    public NeoUnpackTask(MPayManager mPayManager, int code, String message) {
        this.owner = mPayManager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        MPayManager.callBack.onProductFail("" + this.code, this.message);
            Collections.getInstance().saveLog(this.owner.activity, 15, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(this.code, this.message), "");
    }
}
