/*
 * Holds the Facebook share state and a result callback that forwards each outcome to the
 * NeoShareCallBack on the UI thread of NeoManager's context, doing nothing when no callback is
 * set.
 */
package app.share;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.module.NeoManager;

/**
 * Facebook 分享类
 */
public class FacebookShareHelper {

	public static FacebookShareHelper instance = null;
	
	public CallbackManager callbackManager;
	
	public ShareDialog shareDialog;
	
	public NeoShareCallBack callBack;
	
	public boolean enabled = true;

	public FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			NeoLog.i("on Canceled");
			if (callBack != null) {
			// callBack is read again when the Runnable runs, so the value at that moment is used.
			NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callBack.onCanel();
				}
			});
			}
		}

		@Override
		public void onError(final FacebookException error) {
			NeoLog.i(String.format("Error: %s", error.toString()));
			if (callBack != null) {
				NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The message is a fixed prefix followed by the exception's toString().
						callBack.onError("facebook share onError!"+error.toString());
					}
				});
			}
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			NeoLog.i("Success!" + result.getPostId());
			if (callBack != null) {
				// ShareSuccessRunnable likewise reads callBack when it runs.
				NeoManager.getInstance().getContext().runOnUiThread(
						new ShareSuccessRunnable(FacebookShareHelper.this));
			}
		}
	};
}
