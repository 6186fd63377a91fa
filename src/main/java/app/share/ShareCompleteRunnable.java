/*
 * Reports share success by calling ShareManager's shareCallBack.onSuccess, read when run.
 */
package app.share;

public class ShareCompleteRunnable implements Runnable {
    public final ShareManager shareManager;

    public ShareCompleteRunnable(ShareManager shareManager){
        this.shareManager = shareManager;
    }

    @Override
    public void run() {
        shareManager.shareCallBack.onSuccess();
    }
}
