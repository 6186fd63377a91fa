/*
 * When run, calls onSuccess on the helper's current callBack.
 */
package app.share;

public class ShareSuccessRunnable implements Runnable{
	public final FacebookShareHelper owner;

	public ShareSuccessRunnable(FacebookShareHelper owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.callBack.onSuccess();
	}
}
