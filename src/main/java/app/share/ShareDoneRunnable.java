/*
 * When run, calls onSuccess on whatever shareCallBack the ShareManager holds at that moment.
 */
package app.share;

public class ShareDoneRunnable implements Runnable {
    public final ShareManager owner;

    public ShareDoneRunnable(ShareManager owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.shareCallBack.onSuccess();
    }
}
