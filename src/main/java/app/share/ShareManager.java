/*
 * Offers a file to one target app through a share chooser and keeps the NeoShareCallBack used for
 * share results, as a lazily created singleton.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.NeoShareCallBack;

import java.io.File;

/**
 * sdk 分享功能 的单例类
 */
public class ShareManager {
	
	public static ShareManager instance = null;
	
	public NeoShareCallBack shareCallBack = null;
	
	public static synchronized ShareManager getInstance() {
		if(instance == null){
			instance = new ShareManager();
		}
		return instance;
	}

	public void setShareCallBack(NeoShareCallBack shareCallBack) {
		this.shareCallBack = shareCallBack;
	}

	public ShareManager() {
		super();
	}


	public final void shareFile(Activity activity,String type,String path,String pkgName){
		NeoLog.i("Share For packageName:"+pkgName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkgName);
        intent.setType(type);
        File media = new File(path);
        NeoLog.i("media:"+media);   
        // 需要用Uri.fromFile()方法获得文件所在的Uri，所以首先转换成文件，然后从文件得到Uri
    	if(Build.VERSION.SDK_INT >= 24){
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", media);
			 intent.putExtra(Intent.EXTRA_STREAM, contentUri);
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
		}
       
        NeoLog.i("share to :"+intent.getDataString());
        activity.startActivity(Intent.createChooser(intent, "Share to"));
	}
}
