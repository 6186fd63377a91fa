/*
 * Shows a bottom sheet with four share options as soon as the activity is created, and closes the
 * activity once the sheet is dismissed. Each option calls NeoSDK.shareForThirdParty with its own
 * type code, a media path or URL and a tag, reporting through GameCenterView.shareCallBack. The
 * sheet is dismissed after any tap, which in turn finishes the activity.
 */
package com.fenlevo.ic2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.neo.R;
import com.fenlevo.neosdk.NeoSDK;

public class ShareActivity extends Activity implements View.OnClickListener{

    private Dialog dialog;
    private View inflate;

    private TextView shareFb,shareTwitter,shareIns,shareFbLink;//分享的文本按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getWindow().getDecorView());
    }

    public void show(View view) {
        // The ActionSheetDialogStyle theme plus BOTTOM gravity below make the dialog sit at the
        // screen's lower edge.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        inflate = LayoutInflater.from(this).inflate(R.layout.share_layout,
                null);
        shareFb = (TextView) inflate.findViewById(R.id.sharefb);
        shareTwitter = (TextView) inflate.findViewById(R.id.sharetwitter);
        shareIns = (TextView) inflate.findViewById(R.id.shareins);
        shareFbLink = (TextView) inflate.findViewById(R.id.sharefblink);

        shareFb.setOnClickListener(this);
        shareTwitter.setOnClickListener(this);
        shareIns.setOnClickListener(this);
        shareFbLink.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity this y offset is measured up from the bottom edge, in pixels.
        lp.y = 20;//设置Dialog距离底部的距离
        //       将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
        // Registered after show, which still works because it fires only on a later dismiss;
        // finishing here means the activity never outlives its sheet, whether a share option or a
        // back press closed it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // Each option maps to a fixed type code: sharefb 1, sharetwitter 2, shareins 3,
        // sharefblink 4.
        switch (view.getId()) {
            case R.id.sharefb:
                // Image options share appicon.png from the app's external files directory; if
                // getExternalFilesDir returns null the string becomes "null/appicon.png".
                String fbmediaPath = getExternalFilesDir(null) + "/appicon.png";
                Log.e("NeoSDK", "fbmediaPath:" + fbmediaPath);
                NeoSDK.getInstance().shareForThirdParty(1,fbmediaPath,"#game",GameCenterView.shareCallBack);
                break;
            case R.id.sharetwitter:
                // Only this branch catches exceptions from the share call, logging them before the
                // sheet is dismissed.
                try {
                    String mediaPath = getExternalFilesDir(null) + "/appicon.png";
                    Log.e("EMASDK", "mediaPath:" + mediaPath);

                    NeoSDK.getInstance().shareForThirdParty(2, mediaPath, "#分享话题标签", GameCenterView.shareCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("EMASDK", e.getLocalizedMessage());
                }
                break;

            case R.id.shareins:

                String instagrammediaPath = getExternalFilesDir(null) + "/appicon.png";
                Log.e("EMASDK", "mediaPath:" + instagrammediaPath);
                NeoSDK.getInstance().shareForThirdParty(3, instagrammediaPath, "", GameCenterView.shareCallBack);
                break;

            case R.id.sharefblink:
                // This option passes a web URL in place of a local file path.
                String fblinkURL = "https://static.example/static/2022/08/1.png";
                Log.e("EMASDK", "分享url path:" + fblinkURL);
                //分享url信息
                NeoSDK.getInstance().shareForThirdParty(4, fblinkURL, "#FA_test", GameCenterView.shareCallBack);
                break;
        }
        // Runs after every click, which through the dismiss listener also finishes the activity.
        dialog.dismiss();
    }

}
