/*
 * When run, reports the error "facebook share not can show!" to the helper's callback.
 */
package app.share;

public class ShareErrorRunnable implements Runnable{
	public final FacebookShareHelper owner;

	public ShareErrorRunnable(FacebookShareHelper owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.callBack.onError("facebook share not can show!");
	}
}
