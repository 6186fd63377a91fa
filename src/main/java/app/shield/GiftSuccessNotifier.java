/*
 * Runs on the UI thread after a successful redemption and tells the handler's callback through
 * onGiftSuccess.
 */
package app.shield;

public class GiftSuccessNotifier implements Runnable {
    public final GiftCodeHandler handler;

    public GiftSuccessNotifier(GiftCodeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.callback.onGiftSuccess();
    }
}
