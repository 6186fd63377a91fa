/*
 * Holds a payment failure code and message and hands both to the static MPayManager callback when
 * run.
 */
package app.sdk.report;

public class PayFailRunnable implements Runnable {
    public final int errorCode;
    public final String errorMessage;
    public PayFailRunnable(MPayManager mPayManager, int errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // The int code is passed on as text, e.g. 1903005 becomes "1903005".
        MPayManager.callBack.onPayFail(errorCode+"",errorMessage);
    }
}
