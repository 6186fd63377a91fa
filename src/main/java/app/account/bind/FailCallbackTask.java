/*
 * Runnable that holds a failure code and message and passes both to BindCallBack.onFail when run,
 * so the call can be posted to another thread.
 */
package app.account.bind;

import com.fenlevo.neosdk.callback.BindCallBack;

public class FailCallbackTask implements Runnable {
    private final BindCallBack callback;
    private final int code;
    private final String message;

    public FailCallbackTask(BindManager holder, BindCallBack callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onFail(code, message);
    }
}
